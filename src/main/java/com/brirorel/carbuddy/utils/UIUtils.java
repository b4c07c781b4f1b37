/*
 * Gives the screen width in pixels and in density-independent units, and the screen height, taking
 * pixel sizes from MobileUtils.
 */
package com.brirorel.carbuddy.utils;

import android.content.Context;

/**
 * Screen sizes for the splash ad request.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return MobileUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return MobileUtils.getScreenHeight(context);
    }

    /**
     * Divides by the display density, so 720 px at density 2.0 gives 360 dp.
     */
    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
