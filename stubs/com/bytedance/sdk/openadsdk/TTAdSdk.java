/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): an ad service that never has
 * an ad. Every load ends in the listener's own failure callback (posted to the main thread), so the
 * app goes on without ads.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final CSJAdError NO_AD = new CSJAdError();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static TTAdManager getAdManager() {
        return context -> new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
                MAIN.post(() -> listener.onSplashLoadFail(NO_AD));
            }

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                MAIN.post(() -> listener.onError(-1, "no ad"));
            }
        };
    }
}
