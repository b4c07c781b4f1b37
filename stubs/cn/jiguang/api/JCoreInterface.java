/*
 * Stand-in for the JPush / JCore push SDK (not served by Maven Central): the wake-up switch,
 * nothing to switch here.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
