/*
 * Robolectric tests of the More tab for a logged-in user. The header shows the stored user, the
 * user screen logs out, and a driver account (user_type 1) loses the VIP panel and is refused the
 * driver list. Each test logs in through Fixture, opens the tab through Account, and settles
 * pending network replies afterwards.
 */
package com.brirorel.carbuddy.account;

import static com.brirorel.carbuddy.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.UserInfoActivity;
import com.brirorel.carbuddy.activity.WxLoginActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.utils.UserUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The More tab's header: the user, the user screen and logout; a driver account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    @Test
    public void headerShowsUserAndLogoutResetsMoreTab() throws Exception {
        JsonObject user = Fixture.login("acc_head", "Zhang", false);
        MainActivity main = Account.openMore();
        assertEquals("Zhang", text(main, R.id.tv_user_name));
        // The remark line is the fixed label followed by the sid that the fixture user carries.
        assertEquals("用户ID:" + user.get("sid").getAsString(), text(main, R.id.tv_login_remark));

        main.findViewById(R.id.bt_login).performClick();
        UserInfoActivity info = Account.next(main, UserInfoActivity.class);
        assertEquals("Zhang", text(info, R.id.user_name));
        info.findViewById(R.id.bt_logout).performClick();
        assertTrue(info.isFinishing());
        // Robolectric does not deliver activity results by itself, so the user screen's result is
        // passed to main by hand and the assertions below see main after it has handled that
        // result.
        Shadows.shadowOf(main).receiveResult(info.getIntent(), Shadows.shadowOf(info).getResultCode(), null);

        assertFalse(UserUtil.check_login(main));
        assertEquals("点击登录", text(main, R.id.tv_user_name));
        assertEquals(main.getString(R.string.text_user_login_remark), text(main, R.id.tv_login_remark));
        // After logout, main starts the login screen and finishes itself.
        Account.next(main, WxLoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void driverAccountHasNoVipPanelAndIsRefusedTheDriverList() throws Exception {
        JsonObject user = Fixture.login("acc_driver", "Li", false);
        // The type is written into the stored user after login, so the tab reads a driver account
        // from local storage.
        user.addProperty("user_type", 1);
        UserUtil.setLocUserInfo(RuntimeEnvironment.getApplication(), user.toString());
        MainActivity main = Account.openMore();
        assertEquals(View.GONE, main.findViewById(R.id.tl_vip).getVisibility());

        ((ListView) main.findViewById(R.id.more_listview)).performItemClick(null, 0, 0);
        assertEquals("没有操作权限", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
