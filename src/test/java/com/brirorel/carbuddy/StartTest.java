/*
 * Checks the launcher's privacy dialog under Robolectric: agreeing stores the AgreePrivacy flag
 * and leads to the WeChat login screen, and refusing closes the launcher without setting the flag.
 */
package com.brirorel.carbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brirorel.carbuddy.activity.LunchActivity;
import com.brirorel.carbuddy.activity.WxLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test builds a fresh launcher, taps one button of the dialog shown during setup, and
     * runs the queued main-looper tasks so the button's effects land before the asserts.
     */
    private LunchActivity tapPrivacy(WhichButton button) {
        LunchActivity activity = Robolectric.buildActivity(LunchActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogActionExtKt.getActionButton(dialog, button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeOpensLogin() {
        LunchActivity activity = tapPrivacy(WhichButton.POSITIVE);
        assertTrue(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("AgreePrivacy", false));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        // Creating the login screen from the captured intent checks that it starts without
        // crashing.
        Robolectric.buildActivity(WxLoginActivity.class, next).setup();
    }

    @Test
    public void refuseFinishes() {
        LunchActivity activity = tapPrivacy(WhichButton.NEGATIVE);
        assertTrue(activity.isFinishing());
        // Passes whether the flag is absent or was written as false.
        assertTrue(!activity.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("AgreePrivacy", false));
    }
}
