package com.brirorel.carbuddy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class UpdateUtil {

    /**
     * The installed versionCode, 0 if the package cannot be read.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The app names no download address, so the user is sent to the app store.
     */
    public static void downloadFile(Activity activity) {
        Toast.makeText(activity, "请到应用商店下载最新版本", Toast.LENGTH_LONG).show();
    }
}
