package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device facts sent along with the user's profile at login.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Ordinary apps may not read the IMEI since Android 10, so this is always empty.
     */
    public static String getIMEI(Context context) {
        return "";
    }
}
