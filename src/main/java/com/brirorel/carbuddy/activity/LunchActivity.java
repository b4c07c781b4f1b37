/*
 * Runs the app's launch screen: it first gets privacy consent, then routes the user by login and
 * VIP state to MainActivity, to WxLoginActivity, or through a full-screen splash ad. Consent is
 * kept in the "data" preferences under AgreePrivacy, and agreeing runs the application's loadSdk
 * before routing. Most exits (skip, countdown end, card close, ad failure, activity result, return
 * from another screen) call goToMainActivity, which makes sure a selected car exists in LitePal
 * and normalizes stored Master bills before opening MainActivity. The static SplashAdListener
 * opens MainActivity on its own, and the click-eye listener shares state with the
 * SplashClickEyeManager singleton.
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.brirorel.carbuddy.CarbuddyApplication;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.DataSyncUtils;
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

public class LunchActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * Preferences file "data", read for AgreePrivacy and sel_car_id; every write below uses
     * commit, which writes synchronously, so values are stored before the next screen starts.
     */
    private SharedPreferences pref;

    private SharedPreferences.Editor editor;

    private FrameLayout mSplashContainer;

    /**
     * Ad slot code id sent with the splash request built in loadSplashAd.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";

    private TTAdNative mTTAdNative;
    private boolean mIsExpress = true;

    private CSJSplashAd mSplashAd;

    private FrameLayout mSplashHalfSizeContainer;
    private LinearLayout mSplashHalfSizeLayout; //半屏宽高
    /**
     * When true, the ad goes into the half-size container and asks for four fifths of the screen
     * height; as set here it is false, so the full-screen container is used.
     */
    private boolean mIsHalfSize = false;

    /**
     * Passed to both listeners; while false, SplashAdListener skips its click-eye branch and
     * SplashClickEyeListener returns before starting its animation.
     */
    private boolean mIsSplashClickEye = false;
    private SplashClickEyeManager mSplashClickEyeManager; //开屏点睛的管理类
    private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener; //开屏点睛监听
    private TextView skip_txt;
    private TextView vip_txt;
    private LinearLayout ly_logo;
    /**
     * Milliseconds; used as the ad load timeout and, minus one second, as the countdown length.
     */
    private static final int AD_TIME_OUT = 5000;
    /**
     * Countdown that labels the skip text and opens the main screen when it finishes; both the
     * skip and VIP clicks cancel it.
     */
    private TimeCount time;
    private boolean isAgree;
    /**
     * When true, a logged-in user who is not VIP skips the ad.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lunch);

        //适配刘海屏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Cutout handling needs API 28; short-edges mode lets the window extend into the notch
        // area and the navigation bar is hidden, while older versions reapply the unchanged
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
        getWindow().setAttributes(lp);

        mSplashContainer = findViewById(R.id.splash_container);
        mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
        mSplashHalfSizeContainer = findViewById(R.id.splash_container_half_size);

        pref = getSharedPreferences("data", MODE_PRIVATE);
        editor = pref.edit();

        skip_txt = findViewById(R.id.skip_txt);
        vip_txt = findViewById(R.id.vip_txt);

        ly_logo = findViewById(R.id.ly_logo);


        // Read once here; onNewIntent stores a newer intent but does not read this extra again.
        isLogin = getIntent().getBooleanExtra("isLogin", false);

        // For example 5000 - 1000 gives a 4000 ms run with a tick every 1000 ms.
        time = new TimeCount(AD_TIME_OUT - 1000, 1000);

        isAgree = pref.getBoolean("AgreePrivacy",false);
        // Routing waits until the user answers this dialog; once AgreePrivacy is stored, later
        // launches go straight to goToMainActivityCheckLogin.
        if (!isAgree){
            MaterialDialog agreeDialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
            DialogCustomViewExtKt.customView(agreeDialog, R.layout.custom_view_privacy, null, false, true, false, false);
            agreeDialog.title(R.string.text_dialog_ysxy_title, null);
            // With both cancel options off, the dialog closes only through its two buttons.
            agreeDialog.cancelOnTouchOutside(false);
            agreeDialog.cancelable(false);
            // The notice is set when the dialog shows, on the TextView inside the custom layout;
            // Html.fromHtml turns the br tags into line breaks and the anchor into a link span.
            agreeDialog.setOnShowListener(dialogInterface -> {
                TextView tv_privacy = DialogCustomViewExtKt.getCustomView(agreeDialog).findViewById(R.id.tv_privacy);
                tv_privacy.setText(
                        Html.fromHtml( "感谢您使用车智管！" +
                                "<br>" +
                                "1.为了更好保障您的使用体验和账户安全，我们会在具体功能使用场景收集必要信息，你有权拒绝或取消这类授权（联网、位置、相机、SD卡、设备地址等）。" +
                                "<br>" +
                                "2.为了切实保护车智管用户的个人信息，我们会严格按照法律法规收集信息，且绝不会泄露用户数据。" +
                                "<br>" +
                                "3.如您有个人信息相关问题，可详细阅读" +
                                "<a href='http://policy.example/privacy1'>《车智管隐私政策》</a>" +
                                "全文。" +
                                "<br></font>"));
                // Without LinkMovementMethod the link span is drawn but taps on it are not
                // handled.
                tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());  //这句很关键，一定要加

            });
            agreeDialog.positiveButton(R.string.agree,null, (materialDialog) -> {
                // The flag is stored before loadSdk and routing run, so a later launch does not
                // show the dialog again.
                editor.putBoolean("AgreePrivacy", true);
                editor.commit();
                ((CarbuddyApplication) getApplicationContext()).loadSdk();
                goToMainActivityCheckLogin();
                agreeDialog.dismiss();
                return null;
            });
            // Refusing closes the screen without storing anything, so the dialog appears again on
            // the next launch.
            agreeDialog.negativeButton(R.string.refuse, null, (materialDialog) -> {
                this.finish();
                return null;
            });
            agreeDialog.show();

        }else {
            goToMainActivityCheckLogin();
        }

        skip_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps the countdown's onFinish from calling goToMainActivity a
                // second time.
                time.cancel();
                goToMainActivity();
            }
        });

        vip_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is stopped but this activity stays alive. Returning from MyVipActivity
                // goes through onResume.
                time.cancel();
                Intent intent = new Intent(LunchActivity.this , MyVipActivity.class);
                intent.putExtra("type", "new");
                startActivity(intent);
            }
        });
    }

    /**
     * A logged-in user who is VIP or flagged by isLogin goes to the main screen, any other
     * logged-in user gets the splash ad, and a user who is not logged in is sent to
     * WxLoginActivity while this screen finishes.
     */
    private void goToMainActivityCheckLogin(){
        if (UserUtil.check_login(this)) {
            if (UserUtil.check_vip(this) || isLogin){
                goToMainActivity();
            }else {
                loadSplashAd();
            }
        } else {
            //非登录状态，进入登录
            Intent intent = new Intent(this, WxLoginActivity.class);
            startActivity(intent);
            this.finishAfterTransition();
            // Zero for both animation resources turns off the transition animation.
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Prepares local data, then replaces this screen with MainActivity; each call repeats the data
     * work and starts a new MainActivity, whichever path triggered it.
     */
    private void goToMainActivity() {
        Car car = LitePal.findFirst(Car.class);
        if (car != null) {
            // The empty-string default means no car has been selected yet.
            String sel_car_id = pref.getString("sel_car_id", "");
            //未选中车辆时默认选中第一辆
            if (sel_car_id.equals("")){
                editor.putString("sel_car_id", car.getUuid());
                editor.commit();
            }
            //修复返利账单
            List<Master> masterList = LitePal.findAll(Master.class);
            // Every Master is saved, changed or not; for example a bill with rel_money 0 and money
            // 300 ends with rel_money 300, and fuel_type "电动" sets classify to "charge".
            for (Master master : masterList) {
                if (master.getRel_money() == 0){
                    master.setRel_money(master.getMoney());
                }
                if (master.getFuel_type() != null){
                    if (master.getFuel_type().equals("电动")){
                        master.setClassify("charge");
                    }
                }
                master.save();
            }
        } else {
            // With no car stored, a default car is created with id 1, a 32-character UUID without
            // hyphens, active set to 1 and sync status 0.
            car = new Car();
            car.setId(1L);
            car.setUuid(UUID.randomUUID().toString().replace("-", ""));
            car.setName("我的爱车");
            car.setFuel_type("92号汽油");
            car.setActive(1);
            car.setSync_status(0);
            car.setSync_datetime(DateUtils.getNowDateTime());
            if (car.save()) {
                // Only a successful save is passed to putUsrCar with the user's openid and "add";
                // the selection below is stored either way.
                DataSyncUtils.putUsrCar(this, UserUtil.getUserOpenid(this), car, "add");
            }
            editor.putString("sel_car_id", car.getUuid());
            editor.commit();
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finishAfterTransition();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        this.setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results leave the splash showing.
        if (resultCode == RESULT_OK) {
            goToMainActivity();
        }
    }

    /**
     * Starts false, so the first onResume after onCreate does not redirect; onStop sets it.
     */
    private boolean mForceGoMain = false;

    @Override
    protected void onResume() {
        // isAgree still holds the value read in onCreate, so this redirect runs only if consent
        // was already stored when the screen was created.
        if(isAgree) {
            if (mForceGoMain) {
                goToMainActivity();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set once this screen leaves the foreground, e.g. for MyVipActivity or an ad landing page.
        // On the next onResume the splash is skipped and the app goes straight to MainActivity.
        mForceGoMain = true;
    }

    private void loadSplashAd() {
        //5.1创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // Width goes in dp for the express template and in px for the image size; the height comes
        // from the screen height in px, converted with px2dip.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int realAdWidth = UIUtils.getScreenWidthInPx(this);
        int realAdHeight = UIUtils.getScreenHeight(this);
        float adHeightDp = UIUtils.px2dip(this, realAdHeight);
        float expressViewHeight = adHeightDp;

        if (mIsHalfSize) {
            // For example a 2000 px screen gives 1600 px; both requested heights then lose 80
            // below, in dp for the express view and in px for the image.
            realAdHeight = (int) (realAdHeight * 4 / 5.0F);
            expressViewHeight = adHeightDp * 4.0F / 5.0F;
        }

        //5.2创建AdSlot对象,用于传递广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight - 80)//期望模板广告view的size
                .setImageAcceptedSize(realAdWidth, realAdHeight - 80)
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();

        //5.3 设置开屏广告监听
        final SplashAdListener listener = new SplashAdListener(this, mIsSplashClickEye);
        //5.4执行广告请求操作
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                //设置广告互动监听回调
                mSplashAd.setSplashAdListener(listener);
                // Only ads whose interaction type is download get a download listener.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    SplashDownloadListener splashDownloadListener = new SplashDownloadListener();
                    //监听下载状态
                    mSplashAd.setDownloadListener(splashDownloadListener);
                }
                // The card manager ends the splash through its onClose callback, which runs the
                // activity's goToMainActivity.
                SplashCardManager.getInstance().init(LunchActivity.this, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onClose() {
                        goToMainActivity();
                    }
                });

                //设置开屏点睛需要用到的参数
                initSplashClickEyeData(mSplashAd, ad.getSplashView());
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // A null ad returns without showing anything or routing.
                if (ad == null) {
                    return;
                }
                mSplashAd = ad;

                // Only one container is used: the half-size layout is shown or hidden to match.
                if (mIsHalfSize) {
                    mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
                    mSplashAd.showSplashView(mSplashHalfSizeContainer);
                    mSplashContainer.setVisibility(View.GONE);
                } else {
                    mSplashAd.showSplashView(mSplashContainer);
                    mSplashHalfSizeLayout.setVisibility(View.GONE);
                }

                // The VIP entry and logo appear only after an ad has loaded.
                vip_txt.setVisibility(View.VISIBLE);
                ly_logo.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // A failed load or render sends the user straight to the main screen.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                goToMainActivity();
            }

        }, AD_TIME_OUT);
    }

    /**
     * Inner, not static, so it can reach the activity's skip_txt and goToMainActivity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时结束
            goToMainActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division rounds down, so 3999 ms left shows "跳过 3".
            skip_txt.setText("跳过 " + String.valueOf(millisUntilFinished / 1000));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return false;
    }

    /**
     * Static, so it holds no hidden reference to the activity and reaches it only through
     * mContextRef.
     */
    public static class SplashAdListener implements CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> mContextRef;
        private boolean mIsSplashClickEye;

        public SplashAdListener(Activity activity, boolean isSplashClickEye) {
            mContextRef = new WeakReference<>(activity);
            mIsSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
            goToMainActivity(mIsSplashClickEye);
        }


        /**
         * This path opens MainActivity directly, without the car and bill preparation done by the
         * activity's own goToMainActivity.
         */
        private void goToMainActivity(boolean isSplashClickEye) {
            // Once the activity has been collected the weak reference returns null and nothing
            // happens.
            if (mContextRef.get() == null) {
                return;
            }

            //卡片样式的广告由SplashCardManager处理后续跳转
            if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
                return;
            }

            //SplashCardManager本身不区分点睛和广告关闭后的跳转路径，所以这个需要分别判断
            //isSupportSplashClickEye表示触发了开屏点睛
            boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
            if (isSplashClickEye) {
                if (isSupportSplashClickEye) {
                    //当点睛时，点击关闭广告后，会关闭广告，但此时应用不需要跳转activity了。
                    return;
                }

                //不造成下次启动时被点睛拦截，需要清除掉所有开屏点睛的静态信息
                SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
            }

            // The activity is finished after MainActivity starts, with the transition animation
            // turned off.
            Intent intent = new Intent(mContextRef.get(), MainActivity.class);
            mContextRef.get().startActivity(intent);
            mContextRef.get().finishAfterTransition();
            mContextRef.get().overridePendingTransition(0, 0);
        }

        /**
         * Returns without showing anything for a null context or null or empty text.
         */
        private void showToast(Context context, String text) {
            if (context == null || TextUtils.isEmpty(text)) {
                return;
            }
            TToast.show(context, text);

        }
    }


    /********************************* 开屏点睛使用 *********************************/

    /**
     * 以下内容均为开屏点睛的代码
     ************************************************************************/
    private void initSplashClickEyeData(CSJSplashAd splashAd, View splashView) {
        if (splashAd == null || splashView == null) {
            return;
        }
        // The listener gets the full-screen container, the ad and its view, so the click-eye
        // animation always runs inside mSplashContainer.
        mSplashClickEyeListener = new SplashClickEyeListener(this, splashAd, mSplashContainer, splashView, mIsSplashClickEye);
        splashAd.setSplashClickEyeListener(mSplashClickEyeListener);

        mSplashClickEyeManager = SplashClickEyeManager.getInstance();
        //设置开屏点睛需要用到的参数
        mSplashClickEyeManager.setCSJSplashInfo(splashAd, splashView, getWindow().getDecorView());
    }

    /**
     * 开屏点睛监听
     */
    public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {

        /**
         * Soft reference; every use checks get() for null before touching the activity.
         */
        private SoftReference<Activity> mActivity;
        private CSJSplashAd mSplashAd;
        private ViewGroup mSplashContainer;
        private View mSplashView;
        private boolean mIsFromSplashClickEye = false;

        public SplashClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup splashContainer, View splashView, boolean isFromSplashClickEye) {
            mActivity = new SoftReference<>(activity);
            mSplashAd = splashAd;
            mSplashContainer = splashContainer;
            mSplashView = splashView;
            mIsFromSplashClickEye = isFromSplashClickEye;
        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd bean) {
            Log.d("CSJSplashActivity", "onSplashClickEyeCanShow ");
            //准备好了之后开启动画，收起点睛
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
            startSplashAnimationStart(bean);
        }

        @Override
        public void onSplashClickEyeClick() {
            Log.d("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
        }

        @Override
        public void onSplashClickEyeClose() {
            Log.d("CSJSplashActivity", "onSplashClickEyeClose");
            SplashClickEyeManager instance = SplashClickEyeManager.getInstance();
            boolean isSupportSplashClickEye = instance.isSupportSplashClickEye();
            // Finishes the activity only when this splash came from click-eye and the manager
            // reports support, but the shared static data is cleared either way.
            if (mIsFromSplashClickEye && isSupportSplashClickEye) {
                //点击退出后需关闭自己
                finishActivity();
            }

            instance.clearCSJSplashStaticData();

        }

        private void finishActivity() {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().finish();

        }

        /**
         * Animates only for a live activity, a non-null ad and container, and the click-eye flag;
         * any failed check returns quietly.
         */
        private void startSplashAnimationStart(CSJSplashAd splashAd) {
            if (mActivity.get() == null) {
                return;
            }
            if (splashAd == null || mSplashContainer == null) {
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
                            // After the animation the ad's click-eye view is shown in the
                            // container, then the shared static data is reset.
                            splashAd.showSplashClickEyeView(mSplashContainer);
                            SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
                        }
                    });
        }

    }


    public static class SplashDownloadListener implements TTAppDownloadListener {
        private boolean hasShow = false;

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Only the first active-download callback flips the flag; later callbacks leave it
            // true.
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
}
