/*
 * Robolectric tests of VIP state. An order placed from the VIP screen leaves the user unpaid. A
 * paid VIP is made by writing isvip, vip_type and vip_enddate into the stored user, and UserUtil's
 * tier text and days-left rules are checked directly on the data preferences. inDays builds dates
 * relative to today, so the expectations hold on whatever day the tests run.
 */
package com.brirorel.carbuddy.account;

import static com.brirorel.carbuddy.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.IncomeAddActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.MyVipActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** VIP: ordering stays unpaid (billing answers unpaid); what a VIP set by the test unlocks; the tier rules. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    /**
     * Gives today plus days in the yyyy-MM-dd form that the stored end dates use; a negative
     * number gives a past date.
     */
    private static String inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void vipScreenOrdersAndStaysUnpaid() throws Exception {
        Fixture.login("acc_order", "Wang", false);
        MainActivity main = Account.openMore();
        assertEquals(main.getString(R.string.text_new_vip), text(main, R.id.tv_vip));
        main.findViewById(R.id.tr_vip).performClick();
        MyVipActivity vip = Account.next(main, MyVipActivity.class);
        // A user who has never been VIP opens the screen with type new.
        assertEquals("new", vip.getIntent().getStringExtra("type"));

        vip.findViewById(R.id.tr_month_1).performClick();
        // Choosing the one-month tier shows a waiting dialog until the order request returns.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Fixture.waitFor(() -> !waiting.isShowing());
        assertFalse(UserUtil.check_vip(vip));

        // After leaving through the home button, the result is passed back to main by hand so the
        // tab shows the not-upgraded text.
        Shadows.shadowOf(vip).clickMenuItem(android.R.id.home);
        Shadows.shadowOf(main).receiveResult(vip.getIntent(), Shadows.shadowOf(vip).getResultCode(), null);
        assertEquals("立即升级", text(main, R.id.tv_days));
    }

    /**
     * Taps the add button, runs queued tasks so the bottom sheet shows, picks income and waits
     * until the sheet closes.
     */
    private static void addIncome(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.navigation_add).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.lay_income).performClick();
        Fixture.waitFor(() -> !sheet.isShowing());
    }

    @Test
    public void paidVipShowsItsTierAndRecordsMoreThanOneIncomeAMonth() throws Exception {
        JsonObject user = Fixture.login("acc_paid", "Zhao", false);
        MainActivity main = Account.openMain();
        // An income already recorded this month makes the next add hit the non-VIP limit, which
        // shows a MaterialDialog and starts no screen.
        Master income = new Master();
        income.setCar_id(main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", ""));
        income.setClassify("income");
        income.setDate(DateUtils.getNowDateTime1());
        income.save();
        addIncome(main);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The dialog's positive button opens the VIP screen as a new order.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals("new", Account.next(main, MyVipActivity.class).getIntent().getStringExtra("type"));

        // Only a test makes a user paid: the server's user as a paid order would leave it, stored by the app.
        user.addProperty("isvip", 1);
        user.addProperty("vip_type", "v1");
        user.addProperty("vip_enddate", inDays(30));
        UserUtil.setLocUserInfo(main, user.toString());
        // The same add now opens the income screen, because a VIP may record more than one income
        // in a month.
        addIncome(main);
        Account.next(main, IncomeAddActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_more);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("专业版", text(main, R.id.tv_vip));
        // An end date 30 days ahead shows 29 days left, one less than the difference, just as 10
        // days ahead gives 9 below.
        assertEquals("剩余29天", text(main, R.id.tv_days));
    }

    @Test
    public void tierTextAndDaysLeft() {
        // In the c form, c20_1 keeps 20, the part between c and the underscore, and null gives an
        // empty string.
        assertEquals("专业版", UserUtil.getVipText("v12"));
        assertEquals("企业版 20", UserUtil.getVipText("c20_1"));
        assertEquals("", UserUtil.getVipText(null));
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("vip", true).putString("vip_end_date", inDays(10)).commit();
        // check_vip needs both the vip flag and an end date that has not passed: 10 days ahead
        // passes, yesterday fails, and a false flag fails even with a future date.
        assertTrue(UserUtil.check_vip(context));
        assertEquals(9, UserUtil.getVipDays(context));
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("vip_end_date", inDays(-1)).commit();
        assertFalse(UserUtil.check_vip(context));
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("vip", false).putString("vip_end_date", inDays(10)).commit();
        assertFalse(UserUtil.check_vip(context));
    }
}
