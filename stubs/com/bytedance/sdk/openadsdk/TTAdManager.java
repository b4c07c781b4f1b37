/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): makes the loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
