/*
 * Stand-in for the JPush / JCore push SDK (not served by Maven Central): the data-collection
 * consent switches, nothing to switch here.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
    }
}
