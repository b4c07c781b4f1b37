package com.brirorel.carbuddy.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.LunchActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.utils.UserUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The account tests' way in: a user logged in with the server running, the launcher, the More tab. */
final class Account {

    /** Registers the WeChat user on the server (newwxlogin, as the login screens do), binds a phone
     *  and stores the user in the app as UserUtil.setLocUserInfo does. */
    static JsonObject login(String openid, String nickname) throws Exception {
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("AgreePrivacy", true).commit();
        UserUtil.sendUserInfoToSrv(context, "{\"openid\":\"" + openid + "\",\"nickname\":\"" + nickname + "\"}");
        waitFor(() -> openid.equals(UserUtil.getUserOpenid(context)));
        JsonObject user = server.users.get(openid);
        user.addProperty("phone", "13800000000");
        UserUtil.setLocUserInfo(context, user.toString());
        return user;
    }

    /** The launcher as WxLoginActivity starts it after a login, then the main screen it opens. */
    static MainActivity openMain() {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        Intent main = Shadows.shadowOf(lunch).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static MainActivity openMore() {
        MainActivity main = openMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_more);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next screen the activity started, checked to be of the class, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Network answers come on OkHttp's threads and post to the main looper: wait up to 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, condition.getAsBoolean());
    }
}
