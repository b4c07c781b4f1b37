/*
 * Shows a custom Snackbar that lasts until dismissed, pinned to the top of the screen below the
 * status bar and filled from R.layout.snack_bar_layout with a title and a tip. The last one made
 * is kept in a static field so hide can dismiss it later.
 */
package com.brirorel.carbuddy.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.brirorel.carbuddy.R;

public class SnackBarUtil {

    /**
     * Only the latest snackbar is held. show overwrites it, so hide dismisses just that one.
     */
    private static Snackbar snackbar;

    public static void show(Activity activity, View targetView, final String title, final String tip){
        // Any exception is swallowed silently, leaving nothing shown.
        try{
            snackbar = Snackbar.make(targetView, "", Snackbar.LENGTH_INDEFINITE);
            // Elevation, background and padding are cleared so only the inflated child layout is
            // visible.
            snackbar.getView().setElevation(0);
            snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
            snackbar.getView().setPadding(0,0,0,0);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
            // A top margin equal to the status bar height keeps the snackbar clear of the status
            // bar.
            layoutParams.topMargin = MobileUtils.getStatusBarHeight(activity);
            layout.setLayoutParams(layoutParams);

            final View child = LayoutInflater.from(activity).inflate(R.layout.snack_bar_layout, null);

            ((TextView)child.findViewById(R.id.snacl_bar_title)).setText(title);
            ((TextView)child.findViewById(R.id.snacl_bar_tip)).setText(tip);

            layout.addView(child);
            //仅在华为机型上展示
            if("huawei".equals(Build.MANUFACTURER.toLowerCase())){
                snackbar.show();
            }
        }catch (Exception e){

        }
    }

    public static void hide(){
        if(snackbar != null){
            snackbar.dismiss();
        }
    }


}
