package com.brirorel.carbuddy.utils;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * State of the splash ad that shrinks into a small floating view ("click eye") when the splash
 * ends, and the shrink animation.
 */
public class SplashClickEyeManager {

    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();

    private boolean supportSplashClickEye;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    /**
     * Nothing to keep: the animation works on the views handed to startSplashClickEyeAnimation.
     */
    public void setCSJSplashInfo(CSJSplashAd splashAd, View splashView, View decorView) {
    }

    /**
     * Forgets the click-eye state, so a later launch is not taken for a click-eye splash.
     */
    public void clearCSJSplashStaticData() {
        supportSplashClickEye = false;
    }

    /**
     * Shrinks splashView towards the bottom-right corner of container, then removes it.
     */
    public void startSplashClickEyeAnimation(final View splashView, ViewGroup container, final AnimationCallBack callBack) {
        final int duration = 300;
        callBack.animationStart(duration);
        splashView.setPivotX(container.getWidth());
        splashView.setPivotY(container.getHeight());
        splashView.animate().scaleX(0.3f).scaleY(0.3f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (splashView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                }
                callBack.animationEnd();
            }
        });
    }
}
