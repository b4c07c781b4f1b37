/*
 * Robolectric tests for logging in as a new or returning user: agreeing to the privacy notice on
 * the launch screen, logging in through WeChat, logging in by phone code, binding a phone, the VIP
 * screen's login, and switching users. The WeChat flow runs tapWeChat, then deliver, which builds
 * WXEntryActivity from WeChat's reply and passes the intent it started on to the same login screen
 * through newIntent. Each test reads the server's users, smsCodes and data maps to set up or check
 * what the app sent. It also reads the intents queued by the application, and started() takes one
 * of them off that queue each time it is called.
 */
package com.brirorel.carbuddy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.LoginActivity;
import com.brirorel.carbuddy.activity.LunchActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.MyVipActivity;
import com.brirorel.carbuddy.activity.UserBindPhoneActivity;
import com.brirorel.carbuddy.activity.WebUrlActivity;
import com.brirorel.carbuddy.activity.WxLoginActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.utils.UserUtil;
import com.brirorel.carbuddy.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;
import stubserver.WeChatApp;

/** Every login job from the screen, as a new user meets it, against the replacement server and WeChat's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application whose started activities and shared preferences the tests read.
     */
    private Application app;
    /**
     * Holds the users, SMS codes and stored data that tests write before a flow and check after
     * it.
     */
    private StubServer server;

    /**
     * Runs before each test, so every test has a started server and an installed WeChatApp before
     * any screen is built.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        WeChatApp.install();
    }

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    /**
     * Waits for an activity start queued on the application and takes it. Tests call it once for
     * each start they expect, and a later call gets the next one.
     */
    private Intent started() {
        return Fixture.waitFor(() -> Shadows.shadowOf(app).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a user in the shape both the server and UserUtil.setLocUserInfo are given. The sid is
     * the openid plus "-id", and the nickname is the openid.
     */
    private static JsonObject user(String openid, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("openid", openid);
        user.addProperty("sid", openid + "-id");
        user.addProperty("nickname", openid);
        user.addProperty("phone", phone);
        return user;
    }

    /** A new user opens the app, agrees to the privacy notice and lands on the login screen. */
    private ActivityController<WxLoginActivity> loginScreen() {
        // Only a first launch shows the notice. mainScreen stores AgreePrivacy beforehand to skip
        // it, and the cast fails if the latest dialog is not a MaterialDialog.
        Robolectric.buildActivity(LunchActivity.class).setup();
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(notice, WhichButton.POSITIVE).performClick();
        // Agreeing makes the launch screen start the login screen, and that started intent is used
        // to build it.
        return Robolectric.buildActivity(WxLoginActivity.class, started()).setup();
    }

    /** Ticks the agreement and taps WeChat login: the SDK sends WeChat the request. */
    private static void tapWeChat(ActivityController<WxLoginActivity> login) {
        // performClick toggles the checkbox, so calling this twice on one screen unticks the
        // agreement on the second call.
        login.get().findViewById(R.id.agree_cb).performClick();
        login.get().findViewById(R.id.wx_login_btn).performClick();
    }

    /** WeChat's reply opens WXEntryActivity, which hands the login screen (singleTask) what it got. */
    private void deliver(ActivityController<WxLoginActivity> login, Intent wechatReply) {
        Robolectric.buildActivity(WXEntryActivity.class, wechatReply).setup();
        // WXEntryActivity started the login screen again. Passing that intent to newIntent mirrors
        // a singleTask screen getting a second intent instead of a new instance.
        login.newIntent(started());
        // Runs the main looper so the login screen's handling of the reply and its network
        // callbacks finish before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreementMustBeTicked() throws Exception {
        WxLoginActivity login = loginScreen().get();
        login.findViewById(R.id.wx_login_btn).performClick();
        assertEquals("请同意《用户协议》和《隐私协议》！", ShadowToast.getTextOfLatestToast());
        // No login request went out. Nothing was started, so WeChat was never asked.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatLogin() throws Exception {
        ActivityController<WxLoginActivity> login = loginScreen();
        tapWeChat(login);
        deliver(login, WeChatApp.confirm("wx-new", "小明"));
        // A successful login restarts the launch screen with isLogin set. The stored user id must
        // be the sid the server holds for that openid.
        Intent lunch = started();
        assertTrue(lunch.getBooleanExtra("isLogin", false));
        assertEquals("小明", UserUtil.getUserInfo(app).getNickname());
        assertEquals(server.users.get("wx-new").get("sid").getAsString(), UserUtil.getUserid(app));
        // The launch screen, given that intent, goes on to the main screen.
        Robolectric.buildActivity(LunchActivity.class, lunch).setup();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void weChatCancelOrRefusedCodeGivesTheButtonBack() throws Exception {
        ActivityController<WxLoginActivity> login = loginScreen();
        tapWeChat(login);
        // The button is disabled while a request is pending. The cancelled reply must re-enable
        // it.
        assertFalse(login.get().findViewById(R.id.wx_login_btn).isEnabled());
        deliver(login, WeChatApp.cancel());
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(login.get().findViewById(R.id.wx_login_btn).isEnabled());

        // An auth code is good once: the same reply again is refused by WeChat's OAuth endpoint.
        login.get().findViewById(R.id.wx_login_btn).performClick();
        // Only the button is clicked for this second attempt, because tapWeChat would click the
        // already ticked agreement box again and untick it.
        Intent reply = WeChatApp.confirm("wx-twice", "重放");
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        // The intent the first WXEntryActivity started is taken off the queue here, so the
        // repeated reply's hand-off is the one deliver passes on.
        started();
        // The toast from the earlier cancel would satisfy the next assertion by itself, so it is
        // cleared first.
        ShadowToast.reset();
        deliver(login, reply);
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(login.get().findViewById(R.id.wx_login_btn).isEnabled());
        // After both failures no user is logged in.
        assertFalse(UserUtil.check_login(app));
    }

    @Test
    public void vipScreenLogsInThroughWeChat() throws Exception {
        MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        // Tapping the one-month plan while logged out starts a login for a result.
        vip.findViewById(R.id.tr_month_1).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(vip).getNextStartedActivityForResult();
        // The default of true makes the check fail if the datasync extra is missing, so the extra
        // must be present and false.
        assertFalse(request.intent.getBooleanExtra("datasync", true));
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, request.intent);
        // The calling activity is set before setup so that the result WXEntryActivity sets has
        // somewhere to go.
        Shadows.shadowOf(entry.get()).setCallingActivity(vip.getComponentName());
        entry.setup();
        // WeChat's reply arrives as a new intent to the already running WXEntryActivity. This
        // login finishes that screen with RESULT_OK instead of passing control on to the login
        // screen.
        entry.newIntent(WeChatApp.confirm("wx-vip", "会员"));
        Fixture.waitFor(() -> entry.get().isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(entry.get()).getResultCode());
        assertEquals("wx-vip", UserUtil.getUserOpenid(app));
    }

    /** A logged-in user starts the app again and reaches the main screen. */
    private void mainScreen() {
        // commit writes synchronously, so the launch screen built on the next line already sees
        // the privacy notice as agreed and skips it.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("AgreePrivacy", true).commit();
        Robolectric.buildActivity(LunchActivity.class).setup();
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    private LoginActivity phoneScreen(ActivityController<WxLoginActivity> login, String phone) throws Exception {
        // The other-login link on the WeChat screen opens the phone login screen.
        login.get().findViewById(R.id.tv_login_oth).performClick();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started()).setup().get();
        type(screen, R.id.phone, phone);
        TextView getCode = screen.findViewById(R.id.bt_getcode);
        getCode.performClick();
        return screen;
    }

    @Test
    public void phoneLogin() throws Exception {
        ActivityController<WxLoginActivity> login = loginScreen();
        LoginActivity screen = phoneScreen(login, "13800138000");
        TextView getCode = screen.findViewById(R.id.bt_getcode);
        // The countdown text appears once the code request has gone out. By then the server holds
        // the code for this number.
        Fixture.waitFor(() -> getCode.getText().toString().endsWith("后重新获取"));
        type(screen, R.id.code, server.smsCodes.get("13800138000"));
        screen.findViewById(R.id.login).performClick();
        Fixture.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("13800138000", UserUtil.getUserInfo(app).getPhone());
        assertTrue(UserUtil.check_login(app));
        // Hands the phone screen's result back to the WeChat login screen, which then restarts the
        // launch screen with isLogin set.
        Shadows.shadowOf(login.get()).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        assertTrue(started().getBooleanExtra("isLogin", false));
    }

    @Test
    public void phoneLoginRefusesBadNumberAndWrongCode() throws Exception {
        ActivityController<WxLoginActivity> login = loginScreen();
        LoginActivity screen = phoneScreen(login, "1380013800");
        // Ten digits are refused on the client, before any request, so the server records no code
        // for that number.
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCodes.get("1380013800"));

        type(screen, R.id.phone, "13900139000");
        screen.findViewById(R.id.bt_getcode).performClick();
        Fixture.waitFor(() -> server.smsCodes.containsKey("13900139000"));
        // Appending a digit makes the code wrong while its length stays close to a real one. The
        // login must be refused.
        type(screen, R.id.code, server.smsCodes.get("13900139000") + "0");
        screen.findViewById(R.id.login).performClick();
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());

        // The code sent to one number does not log in another.
        Fixture.waitFor(() -> ((TextView) screen.findViewById(R.id.bt_getcode)).getText().toString().endsWith("后重新获取"));
        // The correct code for 13900139000 is typed first, then the number changes to 13900139001.
        // The check must tie the code to the number it was sent to.
        type(screen, R.id.code, server.smsCodes.get("13900139000"));
        type(screen, R.id.phone, "13900139001");
        ShadowToast.reset();
        screen.findViewById(R.id.login).performClick();
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(UserUtil.check_login(app));
    }

    @Test
    public void userWithoutPhoneBindsOne() throws Exception {
        // The app still holds a phone the server's user no longer has: the main screen refreshes the user first.
        server.users.put("wx-nophone", user("wx-nophone", ""));
        // The local copy has a phone number but the server's copy has an empty one. The main
        // screen must act on the server's answer and open the bind screen.
        UserUtil.setLocUserInfo(app, user("wx-nophone", "13600136000").toString());
        mainScreen();
        Intent bind = started();
        assertEquals(UserBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        UserBindPhoneActivity screen = Robolectric.buildActivity(UserBindPhoneActivity.class, bind).setup().get();
        type(screen, R.id.phone, "13700137000");
        TextView getCode = screen.findViewById(R.id.bt_getcode);
        getCode.performClick();
        // The bind screen's countdown text starts with 重新获取( while the login screen's ends with
        // 后重新获取, so each wait matches its own screen.
        Fixture.waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        type(screen, R.id.code, server.smsCodes.get("13700137000"));
        // The code binds only the number it was sent to.
        type(screen, R.id.phone, "13700137001");
        // The code belongs to 13700137000, so binding 13700137001 is refused. The screen stays
        // open for the retry with the right number.
        screen.findViewById(R.id.bt_ok).performClick();
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.phone, "13700137000");
        screen.findViewById(R.id.bt_ok).performClick();
        Fixture.waitFor(screen::isFinishing);
        assertEquals("13700137000", UserUtil.getUserInfo(app).getPhone());
        // A successful bind updates both the local user and the server's record.
        assertEquals("13700137000", server.users.get("wx-nophone").get("phone").getAsString());
    }

    @Test
    public void bindRefusedByTheServerGivesTheScreenBack() throws Exception {
        // The server has no user wx-unknown, so the bind request fails on the server even though
        // the SMS code is correct.
        UserUtil.setLocUserInfo(app, user("wx-unknown", "").toString());
        UserBindPhoneActivity screen = Robolectric.buildActivity(UserBindPhoneActivity.class).setup().get();
        type(screen, R.id.phone, "13500135000");
        screen.findViewById(R.id.bt_getcode).performClick();
        Fixture.waitFor(() -> server.smsCodes.containsKey("13500135000"));
        Fixture.waitFor(() -> ((TextView) screen.findViewById(R.id.bt_getcode)).getText().toString().startsWith("重新获取("));
        type(screen, R.id.code, server.smsCodes.get("13500135000"));
        screen.findViewById(R.id.bt_ok).performClick();
        // The ternary turns a toast that has not appeared yet into null instead of false.
        Fixture.waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The failed bind closes the last dialog shown and leaves the screen open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void userTheServerDoesNotKnowIsLoggedOut() throws Exception {
        UserUtil.setLocUserInfo(app, user("wx-gone", "").toString());
        mainScreen();
        // The main screen's refresh of the user gets no match for wx-gone and logs out.
        Fixture.waitFor(() -> !UserUtil.check_login(app));
        // Runs any remaining main-looper work so that a start it queued would show up in the check
        // on the next line.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() throws Exception {
        // The privacy link opens WebUrlActivity with the privacy title. The check on the web view
        // is the last URL it loaded.
        loginScreen().get().findViewById(R.id.ysxy_txt).performClick();
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class, started()).setup().get();
        assertEquals("隐私政策", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
        assertEquals("http://service.example/privacy1.html", Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A WeChat login of another user than the device's last one: the screen asks before switching. */
    private AlertDialog switchAsked(ActivityController<WxLoginActivity> login, String openid, String nickname) throws Exception {
        tapWeChat(login);
        deliver(login, WeChatApp.confirm(openid, nickname));
        // The lambda can only assign through an array, so the one-element array carries the dialog
        // it found out of the lambda.
        Dialog[] ask = new Dialog[1];
        // Progress dialogs come and go while the login runs. The wait ends once the latest dialog
        // is a different kind, which the cast expects to be the AlertDialog asking whether to
        // switch.
        Fixture.waitFor(() -> !((ask[0] = ShadowDialog.getLatestDialog()) instanceof ProgressDialog));
        return (AlertDialog) ask[0];
    }

    @Test
    public void switchingUserWipesThePreviousUsersDataOnceConfirmed() throws Exception {
        // User A used the app on this device and logged out; user B has a car on the server.
        UserUtil.setLocUserInfo(app, user("wx-a", "").toString());
        // The car is saved while A is logged in, then A logs out. The device keeps A's data, which
        // makes B's login a switch of user.
        Car mine = new Car();
        mine.setUuid("car-of-a");
        mine.save();
        UserUtil.exit_login(app);
        // B's car is placed in the server's data under wx-b, in the "car" table keyed by uuid, so
        // the data B downloads after the switch can be checked by that uuid.
        JsonObject car = new JsonObject();
        car.addProperty("uuid", "car-of-b");
        car.addProperty("sync_status", 0);
        car.addProperty("sync_datetime", "20240101000000");
        Map<String, JsonObject> cars = new HashMap<>();
        cars.put("car-of-b", car);
        server.data.computeIfAbsent("wx-b", k -> new HashMap<>()).put("car", cars);

        ActivityController<WxLoginActivity> login = loginScreen();
        AlertDialog ask = switchAsked(login, "wx-b", "B");
        // Nothing is wiped before the user answers. A's car is still there while the question is
        // open.
        assertEquals(1, LitePal.where("uuid = ?", "car-of-a").find(Car.class).size());
        // Confirming deletes A's local data once the main looper has run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LitePal.where("uuid = ?", "car-of-a").find(Car.class).size());
        // The app starts again once, after B's data has landed.
        Fixture.waitFor(() -> login.get().isFinishing() ? true : null);
        assertEquals(1, LitePal.where("uuid = ?", "car-of-b").find(Car.class).size());
        // Exactly one restart follows, carrying the REBOOT extra, and nothing else is queued after
        // it.
        assertEquals("reboot", started().getStringExtra("REBOOT"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchingUserCancelledLeavesNoOneLoggedIn() throws Exception {
        UserUtil.setLocUserInfo(app, user("wx-c", "").toString());
        UserUtil.exit_login(app);
        ActivityController<WxLoginActivity> login = loginScreen();
        // Declining the switch must close every dialog, give the button back and leave no one
        // logged in, with no activity started.
        switchAsked(login, "wx-d", "D").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        assertTrue(login.get().findViewById(R.id.wx_login_btn).isEnabled());
        assertFalse(UserUtil.check_login(app));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
