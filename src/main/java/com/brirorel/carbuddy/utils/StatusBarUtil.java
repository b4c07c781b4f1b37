/*
 * Sets the status bar colour from a resource and toggles only the light-status-bar flag on the
 * decor view. The other system UI flags stay as they were.
 */
package com.brirorel.carbuddy.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Colours the status bar with colorRes and draws its icons dark (darkText) or light.
     */
    public static void setStatusBarMode(Activity activity, boolean darkText, int colorRes) {
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        View decor = window.getDecorView();
        // Reading the current flags first keeps flags set elsewhere from being lost when they are
        // written back.
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
