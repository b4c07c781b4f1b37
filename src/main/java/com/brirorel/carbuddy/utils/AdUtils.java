/*
 * Loads one express banner ad through the ad SDK and shows it in a given container once it
 * renders. The loaded ad is kept in one static field, so each new load frees the previous ad even
 * when it sits in another container, and TTadDestroy frees the last one. A load error or a dislike
 * clears the container; an empty result leaves it as it was.
 */
package com.brirorel.carbuddy.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Banner ads shown in a container view.
 */
public class AdUtils {

    // The last banner loaded, destroyed by TTadDestroy.
    private static TTNativeExpressAd mTTAd;

    /**
     * Loads one express banner for codeId and puts it into container once rendered. width and
     * height are in dp; a width of 0 takes the screen width. Without an ad the container stays
     * empty; choosing "dislike" removes the ad.
     */
    public static void TTBannerAd(Context context, final ViewGroup container, String codeId, Activity activity, int width, int height) {
        // One ad is asked for; a width of 0 becomes the screen width in dp, so 0 and 50 ask for a
        // full-width banner 50 dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width == 0 ? UIUtils.getScreenWidthDp(context) : width, height)
                .setAdCount(1)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clears any banner the container showed before.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // The previous ad is destroyed before the field is overwritten, since only one
                // reference is kept.
                TTadDestroy();
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Old views are removed first so repeated loads do not stack banners.
                        container.removeAllViews();
                        container.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdDismiss() {
                    }
                });
                mTTAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Only the view is removed; the ad stays in mTTAd until the next load or
                        // TTadDestroy.
                        container.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onShow() {
                    }
                });
                // Nothing is shown until rendering calls onRenderSuccess.
                mTTAd.render();
            }
        });
    }

    /**
     * Frees the last banner, if any.
     */
    public static void TTadDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
            // Clearing the field makes a second call do nothing.
            mTTAd = null;
        }
    }
}
