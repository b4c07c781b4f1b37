/*
 * Two end-to-end sync tests run against StubServer, each under its own openid.
 * newDeviceDownloadsTheAccount builds a car, an upkeep with one ticked item and a refuel with a
 * photo through the screens, then waits until allSynced holds and the server has the picture. It
 * then wipes the database and preferences and logs in again, as a new device would, and checks
 * that the data, the history list and the photo come back. deleteMadeOfflineGoesWithTheNextRefresh
 * deletes a bill while the server is offline and checks that the queued deletion reaches the
 * server on the next refresh.
 */
package com.brirorel.carbuddy.sync;

import static com.brirorel.carbuddy.history.Fixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.LunchActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.MultiTypeSelActivity;
import com.brirorel.carbuddy.activity.RefuelEditActivity;
import com.brirorel.carbuddy.activity.UpkeepAddActivity;
import com.brirorel.carbuddy.activity.WxLoginActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.FileUtils;
import com.brirorel.carbuddy.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.StubServer;
import stubserver.WeChatApp;

/** One account on two devices against the one server: what one device makes or deletes, the other learns. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    /** Logs in with WeChat on the login screen; returns the launch the login then opens. */
    static Intent login(String openid) throws Exception {
        // The "data" preferences are written again on every call because
        // newDeviceDownloadsTheAccount clears them before its second login.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("AgreePrivacy", true).commit();
        WeChatApp.install();
        ActivityController<WxLoginActivity> login = Robolectric.buildActivity(WxLoginActivity.class).setup();
        // The agreement box is ticked before the login button is pressed, in the same order a user
        // would follow.
        login.get().findViewById(R.id.agree_cb).performClick();
        login.get().findViewById(R.id.wx_login_btn).performClick();
        // The WeChat answer for this openid is played into the entry screen, which goes on to
        // finish the login.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.confirm(openid, "司机")).setup();
        // The first screen started after the answer is handed back to the still-open login screen
        // as a new intent, and the screen that login then starts is the one returned.
        login.newIntent(waitFor(() -> shadowOf(app).getNextStartedActivity()));
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    /**
     * Walks the view tree depth-first and joins every TextView's text, each followed by "|". Other
     * leaf views add nothing. For example, a row holding TextViews "A" and "B" gives "A|B|", so a
     * caller can match a whole label as label + "|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * A row counts as synced only when its sync_status is 9, and the check covers cars, records
     * and items.
     */
    private static boolean allSynced() {
        return LitePal.where("sync_status != 9").find(Car.class).isEmpty()
                && LitePal.where("sync_status != 9").find(Master.class).isEmpty()
                && LitePal.where("sync_status != 9").find(MultiType.class).isEmpty();
    }

    @Test
    public void newDeviceDownloadsTheAccount() throws Exception {
        StubServer server = StubServer.start();
        // The nanoTime suffix keeps this account apart from any other account the stub server
        // holds, since the server's data is keyed by openid.
        String openid = "sync-device-" + System.nanoTime();
        Context context = RuntimeEnvironment.getApplication();

        // First device. The launch after the first login makes the car.
        Robolectric.buildActivity(LunchActivity.class, login(openid)).setup();
        Car car = LitePal.findFirst(Car.class);
        // An upkeep with an item ticked on the item screen.
        UpkeepAddActivity upkeep = Robolectric.buildActivity(UpkeepAddActivity.class).setup().get();
        // The item picker is opened by a down touch on the field, not by a click, and the picker's
        // intent is read back at the next step.
        upkeep.findViewById(R.id.et_type).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent pick = shadowOf(upkeep).getNextStartedActivity();
        MultiTypeSelActivity sel = Robolectric.buildActivity(MultiTypeSelActivity.class, pick).setup().get();
        ((ViewGroup) sel.findViewById(R.id.multi_type_list)).getChildAt(0).findViewById(R.id.linear_layout).performClick();
        shadowOf(sel).clickMenuItem(R.id.check);
        // The picker's result is passed back to the upkeep screen by hand before the amounts are
        // typed.
        shadowOf(upkeep).receiveResult(pick, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
        ((EditText) upkeep.findViewById(R.id.et_mileage)).setText("1200");
        ((EditText) upkeep.findViewById(R.id.et_money)).setText("300");
        ((EditText) upkeep.findViewById(R.id.et_rel_money)).setText("280");
        shadowOf(upkeep).clickMenuItem(R.id.check);
        // A refuel with a photo, from an older install (no screen here attaches one), saved again on its edit screen.
        File photo = new File(FileUtils.getSDPath() + "/carbuddy/img/fill.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{7, 8, 9});
        Master refuel = new Master();
        refuel.setUuid(DataUtils.getUUID());
        refuel.setCar_id(car.getUuid());
        refuel.setClassify("refuel");
        refuel.setFuel_type(car.getFuel_type());
        refuel.setDate(DateUtils.getNowDateTime1());
        refuel.setMileage(1000);
        refuel.setPrice(8);
        refuel.setMoney(400);
        refuel.setLitre(50);
        refuel.setPhotos("fill.png");
        refuel.save();
        // The edit screen finds the record by its database id, so the record has to be saved
        // before this line.
        RefuelEditActivity edit = Robolectric.buildActivity(RefuelEditActivity.class, new Intent().putExtra("mr_id", refuel.getId())).setup().get();
        shadowOf(edit).clickMenuItem(R.id.check);
        // The first device is done only once every row is synced and the server holds the picture.
        waitFor(() -> allSynced() && server.pictures.containsKey("fill.png"));

        // A new device: empty database, nobody logged in, no photos.
        DataUtils.default_data(context);
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().commit();
        photo.delete();
        // Screen starts left over from the first login are cleared, or the waits inside login
        // could pick up a stale intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(LunchActivity.class, login(openid)).setup();
        assertEquals(car.getUuid(), LitePal.findFirst(Car.class).getUuid());
        // Exactly one item comes down, the one ticked on the picker.
        assertEquals(1, LitePal.findAll(MultiType.class).size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(car.getName(), ((TextView) main.findViewById(R.id.tv_car_name)).getText().toString());
        RecyclerView history = main.findViewById(R.id.history_list);
        String shown = waitFor(() -> history.getChildCount() > 0 ? texts(history) : null);
        String item = LitePal.findFirst(MultiType.class).getType_name();
        // The check needs the ticked item's name as a whole label, the real amount, and the refuel
        // line with its 50 litres.
        assertTrue(shown, shown.contains(item + "|") && shown.contains("￥280.00") && shown.contains("92号汽油（50.0升）"));
        // The deleted photo has to be downloaded again.
        waitFor(photo::exists);
    }

    @Test
    public void deleteMadeOfflineGoesWithTheNextRefresh() throws Exception {
        StubServer server = StubServer.start();
        String openid = "sync-delete-" + System.nanoTime();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LunchActivity.class, login(openid)).setup();
        Master bill = new Master();
        bill.setUuid(DataUtils.getUUID());
        bill.setCar_id(LitePal.findFirst(Car.class).getUuid());
        bill.setClassify("expend");
        bill.setType_name("停车");
        bill.setDate(DateUtils.getNowDateTime1());
        bill.setMoney(20);
        // The bill is given a sync time before it is saved and uploaded with putUsrMr, and the
        // wait at the next lines lasts until the server has accepted it.
        bill.setSync_datetime(DateUtils.getNowDateTime());
        bill.save();
        DataSyncUtils.putUsrMr(context, openid, bill, "add");
        waitFor(DeviceSyncTest::allSynced);

        // Deleted on the history list while the phone has no network: the deletion waits.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView history = main.findViewById(R.id.history_list);
        waitFor(() -> history.getChildCount() > 0);
        // The finally block brings the server back online even if the delete steps fail, so the
        // rest of the test can reach it.
        server.offline = true;
        try {
            history.getChildAt(0).findViewById(R.id.bt_del).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // With no network, the deletion is held as one DeleteObj row, while the record itself
            // is removed from the database at once.
            waitFor(() -> LitePal.findAll(DeleteObj.class).size() == 1);
        } finally {
            server.offline = false;
        }
        assertTrue(LitePal.findAll(Master.class).isEmpty());

        // Back online, a pull on the list sends it. Robolectric draws no frames, so the spinner that hands
        // the pull on never ends its animation: the layout's listener is called as the layout would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRedreshLayout))).onRefresh();
        waitFor(() -> LitePal.findAll(DeleteObj.class).isEmpty());
        waitFor(() -> "同步数据成功！".equals(ShadowToast.getTextOfLatestToast()));
        // On the server the bill is now marked with status 2, the same status that, when a
        // download brings it, removes rows in MergeTest.
        assertEquals(2, server.data.get(openid).get("master").get(bill.getUuid()).get("sync_status").getAsInt());
    }
}
