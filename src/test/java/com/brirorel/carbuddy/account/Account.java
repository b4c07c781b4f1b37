package com.brirorel.carbuddy.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.LunchActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The account tests' way in for a user logged in (Fixture.login): the launcher, the More tab. */
final class Account {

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
}
