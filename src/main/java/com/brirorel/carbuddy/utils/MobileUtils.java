/*
 * Bar heights are looked up by resource name in the platform's own package. Screen width and
 * height come straight from the context's display metrics.
 */
package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen and system bar sizes in pixels.
 */
public class MobileUtils {

    /**
     * This is the platform's declared height, not a check that a bar is currently shown.
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // A system dimension by name, 0 when the platform has none.
    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, which is why only a positive id is
        // resolved.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
