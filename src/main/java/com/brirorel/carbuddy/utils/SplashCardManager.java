package com.brirorel.carbuddy.utils;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Keeps the state of a splash ad that would go on as a card inside the next screen. This app
 * shows no such cards: the splash screen always leads on by itself.
 */
public class SplashCardManager {

    private static final SplashCardManager INSTANCE = new SplashCardManager();

    public interface Callback {
        void onStart();

        void onClose();
    }

    public static SplashCardManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, CSJSplashAd splashAd, View splashView, Callback callback) {
    }

    /**
     * False: no card takes over the move to the main screen.
     */
    public boolean canShowInnerActivityCard() {
        return false;
    }
}
