/*
 * Main screen of the app, holding four tab fragments in one frame that the bottom navigation
 * switches by hiding and showing them, after creating each on its first visit. The navigation's
 * "add" item does not switch tabs; it opens a bottom-sheet menu, and each row of that menu starts
 * an add-record activity once the sheet has closed. Results from those activities come back
 * through onActivityResult, which tells the live fragments to reload. Network replies arrive on
 * OkHttp threads and are posted as Message codes to one main-thread Handler: 1 after a version
 * check, 3 after the user profile is stored, and anything else is only logged. Push-SDK lifecycle
 * hooks and ad listener wiring also live here.
 */
package com.brirorel.carbuddy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.LayoutMode;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.bottomsheets.BottomSheet;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.UserInfo;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DislikeDialog;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.ImgUtils;
import com.brirorel.carbuddy.utils.StatusBarUtil;
import com.brirorel.carbuddy.utils.UpdateUtil;
import com.brirorel.carbuddy.utils.UserUtil;
import com.brirorel.carbuddy.utils.WxUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Built once by newBottomDialog and reused on every tap of the add item; its dismiss listener
     * is replaced on every show and every row choice, so it decides what opens after the sheet
     * closes.
     */
    private BottomSheet bottomSheet;
    private MaterialDialog bottomDialog;
    private BottomNavigationViewEx navView;
    private TextView mTextMessage;
    private VpAdapter adapter;
    /**
     * Each fragment is null until its tab is first chosen, except history, which onCreate creates.
     * A null fragment has never been added to the frame, so hideAllFragment and onActivityResult
     * skip it.
     */
    private HistoryFragment historyFragment;
    private WarnFragment warnFragment;
    private ReportFragment reportFragment;
    private MoreFragment moreFragment;
    private FrameLayout framePage;
    private Context mContext;
    /**
     * Private "data" preferences file; the income check reads the selected car id from it.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private long exitTime = 0;
    private TTAdNative mTTAdNative;
    /**
     * Read by showAd, by the render-success callback and by onDestroy; each of these must find the
     * same ad object, and the null checks cover the case where none is held.
     */
    private TTNativeExpressAd mTTAd;
    private Timer mTimer;
    /**
     * Written on the OkHttp thread in checkUpdate before the message is sent, then read by the
     * handler on the main thread when it gets code 1.
     */
    private int appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navView = findViewById(R.id.nav_view);
        framePage = findViewById(R.id.FramePage);
        navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        pref = getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = pref.edit();
        mContext = getApplicationContext();

        // Sets a light status bar tinted with the primary light colour.
        StatusBarUtil.setStatusBarMode(this, true, R.color.colorPrimaryLight);

        // Navigation styling must run after findViewById, and the sheet must exist before any tab
        // tap, because the add item calls bottomDialog.show().
        disableAllAnimation();
        initCenterIconOnly();
        newBottomDialog();

        historyFragment = new HistoryFragment();
        // History is the first visible tab and is added without a tag; the other tabs are added
        // lazily by the listener below.
        getSupportFragmentManager().beginTransaction().replace(R.id.FramePage, historyFragment).show(historyFragment).commit();
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each selection gets a new transaction. The add branch returns before commit, so
                // its transaction is dropped without being committed.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Hiding is skipped for the add item, so the current tab stays visible behind the
                // sheet.
                if (item.getItemId() != R.id.navigation_add)
                    hideAllFragment(transaction);
                switch (item.getItemId()) {
                    case R.id.navigation_add:
                        bottomDialog.show();
                        // Returning false leaves the previously selected item highlighted, since
                        // add is an action and not a tab.
                        return false;
                    case R.id.navigation_history:
                        // Creates and adds the fragment on the first visit and only shows it after
                        // that. Hidden fragments stay attached, so their state survives tab
                        // switches.
                        if (historyFragment == null) {
                            historyFragment = new HistoryFragment();
                            transaction.add(R.id.FramePage, historyFragment, "记录");
                        } else
                            transaction.show(historyFragment);
                        break;
                    case R.id.navigation_report:
                        if (reportFragment == null) {
                            reportFragment = new ReportFragment();
                            transaction.add(R.id.FramePage, reportFragment, "报告");
                        } else
                            transaction.show(reportFragment);
                        break;
                    case R.id.navigation_remind:
                        if (warnFragment == null) {
                            warnFragment = new WarnFragment();
                            transaction.add(R.id.FramePage, warnFragment);
                        } else
                            transaction.show(warnFragment);
                        break;
                    case R.id.navigation_more:
                        if (moreFragment == null) {
                            moreFragment = new MoreFragment();
                            transaction.add(R.id.FramePage, moreFragment, "更多");
                        } else {
                            // The more tab is the only one refreshed when it is shown again, so it
                            // reflects a login or logout that happened elsewhere.
                            moreFragment.refreshLogin();
                            transaction.show(moreFragment);
                        }
                        break;
                }
                transaction.commit();
                // Returning true marks the tapped item as the selected tab.
                return true;
            }
        });

        // Runs asynchronously; if the profile is fetched and stored, the handler gets code 3 and
        // runs the bind-phone check.
        getUserInfo();
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper, and dialogs and startActivity in handleMessage run on the UI thread. Code 2 and
     * any other unknown code fall through to the log branch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Compares the server's version number with the installed one from
                // UpdateUtil.getVersion. For example, a server reply of 12 against an installed 11
                // shows the dialog, while 11 or lower shows nothing.
                if (appVersion > UpdateUtil.getVersion(MainActivity.this)) {
                    //弹出提醒下载最新版本的对话框
                    MaterialDialog dialog = new MaterialDialog(MainActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR());
                    dialog.title(R.string.app_tip, null);
                    dialog.message(R.string.text_update_tip, null, null);
                    // Button callbacks are Kotlin Function1 values returning Unit, so the Java
                    // lambdas return null.
                    dialog.positiveButton(R.string.tt_label_ok, null, materialDialog -> {

                        return null;
                    });
                    dialog.negativeButton(R.string.cancel, null, materialDialog -> {
                        dialog.dismiss();
                        return null;
                    });
                    dialog.show();
                }
            } else if (msg.what == 3) {
                // Runs after getUserInfo has stored the fresh profile, so the phone check uses the
                // server's data. An empty or null phone sends a user still logged in to the
                // bind-phone screen.
                UserInfo user = UserUtil.getUserInfo(MainActivity.this);
                if (UserUtil.check_login(MainActivity.this) && (user.getPhone() == null || user.getPhone().isEmpty())) {
                    Intent intent = new Intent(MainActivity.this, UserBindPhoneActivity.class);
                    startActivity(intent);
                }
            } else {
                // Reached with code 2, which checkUpdate sends when the reply body cannot be
                // parsed as an integer.
                Log.i("提示:", "检查版本失败");
            }
        }
    };

    /**
     * Sends a GET to the check endpoint and expects the body to be a bare integer version. On a
     * network failure nothing is posted, so no dialog appears and nothing is logged.
     */
    private void checkUpdate() {
        try {
            String url = "https://carbuddy.example/mobile/check";
            HttpUtil.sendOkHttpRequest(url, new Callback() {
                //请求之后的回调
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //response包含服务器返回的数据
                    Message msg = new Message();
                    try {
                        // Integer.parseInt does not trim, so a body such as "12\n" or an empty
                        // body throws and becomes code 2. A null body throws a
                        // NullPointerException, which the same catch turns into code 2.
                        appVersion = Integer.parseInt(response.body().string());
                        msg.what = 1;
                    } catch (Exception e) {
                        msg.what = 2;
                    }
                    // Hands the result to the main thread, where the dialog can be shown.
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while building or enqueuing the request; the
            // callbacks run later on another thread, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Only a logged-in user is looked up, with the openid appended as the last path segment. The
     * raw body is saved as the local profile, and code 3 is posted only if saving succeeds, so a
     * failed request or a failed save skips the bind-phone check.
     */
    private void getUserInfo() {
        if (UserUtil.check_login(this)) {
            try {
                String url = "https://carbuddy.example/user/getuserinfo/" + UserUtil.getUserOpenid(this);
                HttpUtil.sendOkHttpRequest(url, new Callback() {
                    //请求之后的回调
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //response包含服务器返回的数据
                        Gson gson = new Gson();
                        Message msg = new Message();
                        try {
                            UserUtil.setLocUserInfo(MainActivity.this, response.body().string().toString());
                            msg.what = 3;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 starts the update download and code 2 reloads the history tab, if it has
        // been created.
        if (requestCode == 1) {
            UpdateUtil.downloadFile(this);
        }
        if (requestCode == 2) {
            if (historyFragment != null)
                historyFragment.refreshData();
        }
    }

    /**
     * Turns off animation and shifting, so every item keeps a fixed width and its label; this
     * pairs with the labeled visibility mode set in onCreate.
     */
    private void disableAllAnimation() {
        navView.enableAnimation(false);
        navView.enableShiftingMode(false);
        navView.enableItemShiftingMode(false);
    }

    /**
     * Text size 10 applies to all items, while only the third item (index 2) gets a 48 by 48 icon,
     * the accent tint and a 4 dp top margin converted to pixels.
     */
    private void initCenterIconOnly() {
        navView.setTextSize(10);
        navView.setIconSizeAt(2, 48, 48);
        navView.setIconTintList(2, getResources().getColorStateList(R.color.colorAccent));
        navView.setIconMarginTop(2, BottomNavigationViewEx.dp2px(this, 4));
    }

    /**
     * Adds a hide for every fragment created so far to the caller's transaction; the caller shows
     * one fragment in the same transaction and commits it.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (warnFragment != null)
            transaction.hide(warnFragment);
        if (historyFragment != null)
            transaction.hide(historyFragment);
        if (moreFragment != null)
            transaction.hide(moreFragment);
        if (reportFragment != null)
            transaction.hide(reportFragment);
    }

    /**
     * Pager adapter over a fixed list: the count is the list size, and getItem expects a position
     * from 0 to size minus 1.
     */
    private static class VpAdapter extends FragmentPagerAdapter {
        private List<Fragment> data;

        public VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }
    }

    /**
     * Builds the add-record bottom sheet and its row handlers. Each row first requests dismissal
     * and then installs a dismiss listener that starts that row's screen, so the next screen opens
     * once the sheet has closed.
     */
    private void newBottomDialog() {
        bottomSheet = new BottomSheet(LayoutMode.WRAP_CONTENT);
        bottomDialog = new MaterialDialog(this, bottomSheet);
        // Inflates activity_main_pop as the sheet's content.
        DialogCustomViewExtKt.customView(bottomDialog, R.layout.activity_main_pop, null, false, true, false, false);
        // Runs on every show, so the view lookups and click listeners are redone each time the
        // sheet opens.
        bottomDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // A sheet closed by a tap outside it opens nothing.
                bottomDialog.setOnDismissListener(null);
                LinearLayout layIncome = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.lay_income);
                LinearLayout layExpend = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.lay_expend);
                LinearLayout layRefuel = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.lay_refuel);
                LinearLayout layCharge = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.lay_charge);
                LinearLayout layUpkeep = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.lay_upkeep);
                LinearLayout layRepair = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.lay_repair);

                ImageView ivClose = DialogCustomViewExtKt.getCustomView(bottomDialog).findViewById(R.id.iv_close);

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty dismiss listener replaces any earlier one, so closing with the
                        // icon opens nothing.
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    }
                });

                layIncome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                //如果没登录或者没有vip权限，当月已有收入记录时提示开通vip
                                if (!UserUtil.check_login(MainActivity.this) || !UserUtil.check_vip(MainActivity.this)) {
                                    // Counts this month's income records for the selected car,
                                    // using an empty id when no car is stored. For example, a user
                                    // without VIP who already has 1 income record this month gets
                                    // the VIP prompt, while one with 0 goes straight to the add
                                    // screen.
                                    int incomeCount = DataUtils.getIncomeCountMonth(pref.getString("sel_car_id", ""));
                                    if (incomeCount >= 1) {
                                        MaterialDialog dialog_del = new MaterialDialog(MainActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR());
                                        dialog_del.title(R.string.app_tip, null);
                                        dialog_del.message(R.string.text_income_tip, null, null);
                                        dialog_del.positiveButton(R.string.text_open_vip, null, new Function1<MaterialDialog, Unit>() {
                                            @Override
                                            public Unit invoke(MaterialDialog materialDialog) {
                                                //打开vip页面
                                                Intent intent = new Intent(MainActivity.this, MyVipActivity.class);
                                                // Passes the "new" type extra to the VIP screen.
                                                intent.putExtra("type", "new");
                                                startActivity(intent);
                                                return null;
                                            }
                                        });
                                        dialog_del.negativeButton(R.string.cancel, null, new Function1<MaterialDialog, Unit>() {
                                            @Override
                                            public Unit invoke(MaterialDialog materialDialog) {
                                                dialog_del.dismiss();
                                                return null;
                                            }
                                        });
                                        dialog_del.show();
                                    } else {
                                        Intent intent = new Intent(MainActivity.this, IncomeAddActivity.class);
                                        // Request code 1 makes onActivityResult reload the history
                                        // and report tabs after a successful save.
                                        startActivityForResult(intent, 1);
                                    }
                                } else {
                                    Intent intent = new Intent(MainActivity.this, IncomeAddActivity.class);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
                    }
                });

                layExpend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Expense, refuel, upkeep, repair and charge all use request code
                                // 1, so a save on any of these screens reloads the same two tabs.
                                Intent intent = new Intent(MainActivity.this, ExpendAddActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                });

                layRefuel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(MainActivity.this, RefuelAddActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                });

                layUpkeep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(MainActivity.this, UpkeepAddActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                });

                layRepair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(MainActivity.this, RepairAddActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                });

                layCharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(MainActivity.this, ChargeAddActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                });
            }
        });
        // Rounds the sheet corners, passing both a literal radius and a dimension resource.
        bottomDialog.cornerRadius(16f, R.dimen.my_corner_radius);
        bottomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the sheet with an empty dismiss listener, so nothing opens
                // afterwards.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    bottomDialog.dismiss();
                    bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
                // Returning false does not consume the key, so the dialog's default key handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act. Code 1 reloads history and report, code 2 reloads the
        // remind tab, and tabs not created yet are skipped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (historyFragment != null)
                    historyFragment.refreshData();
                if (reportFragment != null)
                    reportFragment.refreshData();
            }
            if (requestCode == 2) {
                if (warnFragment != null)
                    warnFragment.refreshData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume here and pause in onPause; the two calls are paired around
        // the foreground period.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Sets the alpha of the whole window, from 0 to 1. For example, 0.5f makes the activity half
     * transparent and 1f restores it.
     */
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Registers with WeChat first, then sends a screenshot built by ImgUtils from imgId as an
     * image share.
     */
    public void share(int imgId)
    {
        WxUtil.regToWx(this);
        WxUtil.sendImgReq(ImgUtils.screenShot(this, "", imgId));
    }

    private void showAd(){
        if (mTTAd != null) {
            // Rendering is asynchronous; the render-success callback in bindAdListener then shows
            // the ad.
            mTTAd.render();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            // Releases the ad's resources when the activity is destroyed.
            mTTAd.destroy();
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Shows the ad held in mTTAd, not the ad passed in, so the ad given to
                // bindAdListener must be the one held in that field.
                mTTAd.showInteractionExpressAd(MainActivity.this);
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
        //dislike设置
        bindDislike(ad, false);
        //4为下载类广告
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that are not download-type get no download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * 设置广告的不喜欢
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindAdListener passes false, so it takes the default-template branch below.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words there is nothing to list, so this returns and no dislike dialog
            // is set on the ad.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(this, (List) dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick (FilterWord filterWord){
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

}
