/*
 * Launch screen that decides how the app opens. On first run it shows a non-cancelable privacy
 * consent dialog. Agreeing saves the choice, starts the SDKs and opens the main screen; refusing
 * closes the screen. On later runs a logged-in VIP user goes straight to the main screen, and
 * every other user gets a splash ad with a four-second skip countdown. Many exits lead to
 * goToMainActivity: skip, countdown end, ad load or render failure, the splash card closing, and a
 * successful login result. That method makes sure a Car row and a selected car id exist, updates
 * Master rows, then starts MainActivity and finishes. The nested listener classes handle the ad
 * SDK's close and click-eye callbacks, using the shared SplashCardManager and
 * SplashClickEyeManager singletons.
 */
package com.brirorel.carbuddy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.brirorel.carbuddy.CarbuddyApplication;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.SplashCardManager;
import com.brirorel.carbuddy.utils.SplashClickEyeManager;
import com.brirorel.carbuddy.utils.TToast;
import com.brirorel.carbuddy.utils.UIUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class LunchActivityBak extends Activity {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private TextView skip_txt, vip_txt;
    private LinearLayout ly_logo;

    /**
     * Load timeout in milliseconds, passed to loadSplashAd. It is separate from the 4000 ms skip
     * countdown, which starts only once an ad has loaded.
     */
    private static final int AD_TIME_OUT = 5000;
    private String mCodeId = "887339983";
    private boolean mIsExpress = true;
    /**
     * Stays false in the shown code, so the ad fills the full container. When true, the requested
     * height is cut to four fifths and the half-size layout is used.
     */
    private boolean mIsHalfSize = false;
    private boolean mIsSplashClickEye = false;

    private FrameLayout mSplashContainer;
    private FrameLayout mSplashHalfSizeContainer;
    private LinearLayout mSplashHalfSizeLayout;
    private static final String TAG = "SplashActivity";
    private TTAdNative mTTAdNative;
    private CSJSplashAd mSplashAd;
    private SplashClickEyeManager mSplashClickEyeManager;
    private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;
    private boolean isStart = false;
    private boolean mForceGoMain = false;
    /**
     * Skip countdown. It is created in onCreate and started only when an ad loads. Every early
     * exit cancels it so that onFinish cannot open the main screen a second time.
     */
    private TimeCount time;

    private boolean isMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On API 28 and later the window lays out into short-edge display cutouts and hides the
        // navigation bar. The attributes are written back on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        }
        getWindow().setAttributes(lp);


        mSplashContainer = findViewById(R.id.splash_container);
        mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
        mSplashHalfSizeContainer = findViewById(R.id.splash_container_half_size);


        pref = getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = pref.edit();
        skip_txt = findViewById(R.id.skip_txt);
        vip_txt = findViewById(R.id.vip_txt);
        ly_logo = findViewById(R.id.ly_logo);
        // A 4000 ms timer that ticks each second. onTick shows the whole seconds left and onFinish
        // opens the main screen.
        time = new TimeCount(4000, 1000);

        // The privacy terms have not been agreed to yet. The preference defaults to false.
        if (!pref.getBoolean("AgreePrivacy", false)) {
            // Both cancel paths are turned off below, so the dialog can only be closed with the
            // agree or refuse button.
            final MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
            DialogCustomViewExtKt.customView(dialog, R.layout.custom_view_privacy, null,
                    false, true, false, false);
            dialog.title(R.string.text_dialog_ysxy_title, null);
            dialog.cancelOnTouchOutside(false);
            dialog.cancelable(false);
            // The text is filled in once the dialog is shown, because the custom view is read back
            // from the dialog. LinkMovementMethod is needed to make the HTML anchor clickable.
            dialog.setOnShowListener(dialogInterface -> {
                View view = DialogCustomViewExtKt.getCustomView(dialog);
                TextView tv_privacy = view.findViewById(R.id.tv_privacy);
                tv_privacy.setText(Html.fromHtml("感谢您使用车智管！<br>" +
                        "1.为了更好保障您的使用体验和账户安全，我们会在具体功能使用场景收集必要信息，你有权拒绝或取消这类授权（联网、位置、相机、SD卡、设备地址等）。<br>" +
                        "2.为了切实保护车智管用户的个人信息，我们会严格按照法律法规收集信息，且绝不会泄露用户数据。<br>" +
                        "3.如您有个人信息相关问题，可详细阅读<a href='http://privacy.example/privacy1'>《车智管隐私政策》</a>全文。" +
                        "<br></font>"));
                tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
            });
            dialog.positiveButton(R.string.agree, null, dialog1 -> {
                // commit writes synchronously, so the consent is stored before the SDKs start.
                // After agreeing, the user goes straight to the main screen and sees no ad on this
                // first run.
                editor.putBoolean("AgreePrivacy", true);
                editor.commit();
                ((CarbuddyApplication) getApplicationContext()).loadSdk();
                goToMainActivity();
                dialog.dismiss();
                return null;
            });
            dialog.negativeButton(R.string.refuse, null, dialog1 -> {
                // The preference stays false, so the dialog appears again on the next launch.
                finish();
                return null;
            });
            dialog.show();
        } else {
            // Only a user who is both logged in and VIP skips the ad. A logged-out user and a
            // non-VIP user both load it.
            if (UserUtil.check_login(this)) {
                if (UserUtil.check_vip(this)) {

                    goToMainActivity();
                } else {
                    loadSplashAd();
                }
            } else {
                loadSplashAd();
            }
        }

        skip_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time.cancel();
                goToMainActivity();
            }
        });

        vip_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the countdown so it cannot open the main screen while MyVipActivity is in
                // front. This activity is not finished, so it stays underneath.
                time.cancel();
                Intent intent = new Intent(LunchActivityBak.this, MyVipActivity.class);
                intent.putExtra("type", "new");
                startActivity(intent);

            }
        });


    }

    /**
     * Opens the login screen with request code 1 when no one is logged in. onActivityResult then
     * continues to the main screen only on RESULT_OK.
     */
    private void goToMainActivityCheckLogin() {
        if (UserUtil.check_login(LunchActivityBak.this)) {
            goToMainActivity();
        } else {
            Intent intent = new Intent(LunchActivityBak.this, WxLoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void goToMainActivity() {

        // If no Car row exists, a default car is created. If one exists, the stored selection is
        // filled in only when it is empty, so a car the user already chose is kept.
        Car car = LitePal.findFirst(Car.class);
        if (car != null) {
            if (pref.getString("sel_car_id", "").equals("")) {
                editor.putString("sel_car_id", car.getUuid());
                editor.commit();
            }

            List<Master> mMasters = LitePal.findAll(Master.class);
            // Every Master row is saved on each pass. A zero rel_money is copied from money, and
            // rows whose fuel type equals the fixed label get classify set to "charge". A row with
            // a null fuel type keeps its classify.
            for (Master master : mMasters) {
                if (master.getRel_money() == 0) {
                    master.setRel_money(master.getMoney());
                }
                if (master.getFuel_type() != null && master.getFuel_type().equals("电动")) {
                    master.setClassify("charge");
                }
                master.save();
            }

        } else {
            Car defaultCar = new Car();
            // The default car always gets id 1 and a 32-character UUID with the hyphens removed.
            // Its uuid becomes sel_car_id, so the main screen always has a selected car.
            defaultCar.setId(1L);
            defaultCar.setUuid(UUID.randomUUID().toString().replace("-", ""));
            defaultCar.setName("我的爱车");
            defaultCar.setFuel_type("92号汽油");
            defaultCar.setActive(1);
            defaultCar.setSync_status(0);
            defaultCar.setSync_datetime(DateUtils.getNowDateTime());
            defaultCar.save();
            editor.putString("sel_car_id", defaultCar.getUuid());
            editor.commit();

        }
        Intent intent = new Intent(LunchActivityBak.this, MainActivity.class);
        startActivity(intent);
        // Ends this screen so Back does not return to it. The zero transition turns off the switch
        // animation.
        finishAfterTransition();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns the newest launch intent rather
        // than the first one.
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login screen started by goToMainActivityCheckLogin. Only a
        // successful login moves on.
        if (resultCode == RESULT_OK && requestCode == 1) {
            goToMainActivity();
            return;
        }
    }


    private void loadSplashAd() {
        // Screen size is read through UIUtils in both px and dp. The dm metrics filled here are
        // not read afterwards.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        float mScreenWidthDp;
        int mScreenWidthPx;
        int mScreenHeight;
        float mScreenHeightDp;

        mScreenWidthPx = UIUtils.getScreenWidthInPx(this);
        mScreenWidthDp = UIUtils.getScreenWidthDp(this);
        mScreenHeight = UIUtils.getScreenHeight(this);
        mScreenHeightDp = UIUtils.px2dip(LunchActivityBak.this, mScreenHeight);
        // Example: a 2000 px tall screen becomes 1600 px in half-size mode. After the 80 below is
        // taken off, 1520 px is requested.
        if (mIsHalfSize) {
            mScreenHeight = (int) (mScreenHeight * 4 / 5.0f);
            mScreenHeightDp = (mScreenHeightDp * 4.0f / 5.0f);
        }
        // The express size is given in dp and the image size in px. 80 is subtracted from each, in
        // its own unit.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setExpressViewAcceptedSize(mScreenWidthDp, mScreenHeightDp - 80)
                .setImageAcceptedSize(mScreenWidthPx, mScreenHeight - 80)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        SplashAdListener listener = new SplashAdListener(this, mIsSplashClickEye);

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // A null ad returns without starting the countdown or showing the skip and VIP
                // buttons.
                if (csjSplashAd == null) {
                    return;
                }
                mSplashAd = csjSplashAd;
                if (mIsHalfSize) {
                    mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
                    mSplashAd.showSplashView(mSplashHalfSizeContainer);
                    mSplashContainer.setVisibility(View.GONE);
                } else {
                    mSplashAd.showSplashView(mSplashContainer);
                    mSplashHalfSizeLayout.setVisibility(View.GONE);
                }
                // The SDK's own skip button is hidden. skip_txt, driven by the countdown, takes
                // its place along with the VIP link and logo.
                mSplashAd.hideSkipButton();
                time.start();
                skip_txt.setVisibility(View.VISIBLE);
                vip_txt.setVisibility(View.VISIBLE);
                ly_logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // Uses the mSplashAd field set in onSplashLoadSuccess. If the card is closed, the
                // countdown is cancelled before the main screen opens.
                SplashCardManager.getInstance().init(LunchActivityBak.this, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
                    @Override
                    public void onClose() {
                        time.cancel();
                        goToMainActivity();
                    }

                    @Override
                    public void onStart() {
                    }
                });
                // Click-eye setup uses the view of the ad passed to this render callback.
                initSplashClickEyeData(mSplashAd, csjSplashAd.getSplashView());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                time.cancel();
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            goToMainActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 3999 ms left shows 3.
            skip_txt.setText("跳过 " + String.valueOf(millisUntilFinished / 1000));
        }
    }


    /**
     * Close callback for a splash ad. The activity is held weakly so this listener does not keep
     * it alive. No Activity left means no navigation.
     */
    public static class SplashAdListener implements CSJSplashAd.SplashAdListener {
        public WeakReference<Activity> mContextRef;
        private boolean mIsSplashClickEye;

        public SplashAdListener(Activity activity, boolean isSplashClickEye) {
            mContextRef = new WeakReference<Activity>(activity);
            mIsSplashClickEye = isSplashClickEye;
        }

        private void showToast(Context context, String msg) {
            if (context == null) {
                return;
            }
            if (!TextUtils.isEmpty(msg)) {
                TToast.show(context, msg);
            }
        }

        /**
         * Navigation is skipped when a splash card can still be shown inside the app. It is also
         * skipped when the close comes from click-eye and click-eye is supported. Unlike the
         * activity's own goToMainActivity, this starts MainActivity directly and does not touch
         * the database or preferences.
         */
        private void goToMainActivity(boolean isFromSplashClickEye) {
            if (mContextRef.get() == null) {
                return;
            }
            if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
                return;
            }
            boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
            if (isFromSplashClickEye) {
                if (isSupportSplashClickEye) {
                    return;
                } else {
                    SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
                }
            }
            Intent intent = new Intent(mContextRef.get(),
                    MainActivity.class);
            mContextRef.get().startActivity(intent);
            mContextRef.get().finish();
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            goToMainActivity(mIsSplashClickEye);
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        }
    }

    /**
     * Handles the shrink-to-corner "click-eye" animation after a splash ad. The activity is held
     * through a SoftReference, and every action first checks it is still there.
     */
    public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {

        private SoftReference<Activity> mActivity;
        private CSJSplashAd mSplashAd;
        private ViewGroup mSplashContainer;
        private View mSplashView;
        private boolean mIsFromSplashClickEye = false;

        public SplashClickEyeListener(Activity activity, CSJSplashAd ad, ViewGroup splashContainer, View splashView, boolean isFromSplashClickEye) {
            mActivity = new SoftReference<Activity>(activity);
            mSplashAd = ad;
            mSplashContainer = splashContainer;
            mSplashView = splashView;
            mIsFromSplashClickEye = isFromSplashClickEye;
        }

        private void finishActivity() {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().finish();
        }

        /**
         * Runs only when the activity, the ad and the container are all present and the click-eye
         * flag was set when the listener was built. Otherwise it does nothing.
         */
        private void startSplashAnimationStart(CSJSplashAd ad) {
            if (mActivity.get() == null) {
                return;
            }
            if (ad == null) {
                return;
            }
            if (mSplashContainer == null) {
                return;
            }
            if (!mIsFromSplashClickEye) {
                return;
            }

            SplashClickEyeManager.getInstance().startSplashClickEyeAnimation(mSplashView, mSplashContainer,
                    new SplashClickEyeManager.AnimationCallBack() {
                        @Override
                        public void animationStart(int animationTime) {
                        }

                        @Override
                        public void animationEnd() {
                            // Once the animation ends, the SDK's click-eye view is placed in the
                            // container and the singleton's stored splash data is released.
                            ad.showSplashClickEyeView(mSplashContainer);
                            SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
                        }
                    }
            );


        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd csjSplashAd) {
            Log.d("CSJSplashActivity", "onSplashClickEyeCanShow ");
            // Marking support here, before the animation, is what lets onSplashClickEyeClose and
            // SplashAdListener later see click-eye as supported.
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
            startSplashAnimationStart(csjSplashAd);
        }

        @Override
        public void onSplashClickEyeClick() {
            Log.d("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
        }

        @Override
        public void onSplashClickEyeClose() {
            Log.d("CSJSplashActivity", "onSplashClickEyeClose");
            SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
            boolean isSupportSplashClickEye = manager.isSupportSplashClickEye();
            boolean isFromSplashClickEye = mIsFromSplashClickEye;
            // The activity is finished only when click-eye was both requested and supported. The
            // stored data is cleared in every case.
            if (isFromSplashClickEye && isSupportSplashClickEye) {
                finishActivity();
            }
            manager.clearCSJSplashStaticData();
        }
    }


    /**
     * Download callbacks for apps promoted by ads. Only onDownloadActive changes state, setting
     * hasShow on its first call. The other callbacks do nothing.
     */
    public static class SplashDownloadListener implements TTAppDownloadListener {
        private boolean hasShow = false;

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!hasShow) {
                hasShow = true;
            }

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {


        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        }

        @Override
        public void onInstalled(String fileName, String appName) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        }
        return false;
    }

    /**
     * Needs both the ad and its view, and otherwise leaves click-eye unset. The full-size
     * mSplashContainer is passed even in half-size mode. The manager singleton keeps the ad, its
     * view and the decor view for the animation.
     */
    private void initSplashClickEyeData(CSJSplashAd ad, View splashView) {
        if (ad == null) {
            return;
        }
        if (splashView == null) {
            return;
        }
        mSplashClickEyeListener = new SplashClickEyeListener(this, ad, mSplashContainer, splashView, mIsSplashClickEye);
        ad.setSplashClickEyeListener(mSplashClickEyeListener);
        mSplashClickEyeManager = SplashClickEyeManager.getInstance();
        mSplashClickEyeManager.setCSJSplashInfo(ad, splashView, getWindow().getDecorView());
    }


}
