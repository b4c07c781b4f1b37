/*
 * Runs WeChat sign-in for the app: the login button sends a WeChat auth request, and the result
 * arrives later through onNewIntent as openId and token extras. getUserInfo then fetches the
 * WeChat profile, sendUserInfoToSrv posts it with device details to the app server, and getData
 * can download the user's synced data. Every network step runs on OkHttp callback threads and
 * reports back only by sending what-codes to the shared handler: 1 means server login succeeded, 3
 * means finished, and anything else means failure. The handler owns all dialog and navigation
 * changes, and the datasync and reboot flags decide which branch it takes.
 */
package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.ResMessage;
import com.brirorel.carbuddy.model.UserInfo;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.StatusBarUtil;
import com.brirorel.carbuddy.utils.SystemUtil;
import com.brirorel.carbuddy.utils.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WxLoginActivity extends AppCompatActivity {

    /**
     * The WeChat API handle is created and registered in onCreate before any sendReq call.
     */
    private IWXAPI api;
    private Button wxloginButton;
    private CheckBox agree_cb;
    private String user_openId;
    private String accessToken;
    private String refreshToken;
    private String scope;
    private ImageView closeButton;
    private TextView ysxy_txt,fwxy_txt,tv_login_oth;

    private ProgressDialog mProgressDialog;

    /**
     * Read from the launching intent in onCreate only, defaulting to true; onNewIntent does not
     * update it.
     */
    private boolean datasync = true;
    /**
     * Set only when the user confirms a user switch, so the finish step relaunches the whole app
     * instead of opening LunchActivity.
     */
    private boolean reboot = false;

    private String returnCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        wxloginButton = findViewById(R.id.wx_login_btn);
        agree_cb = findViewById(R.id.agree_cb);
        ysxy_txt = findViewById(R.id.ysxy_txt);
        fwxy_txt = findViewById(R.id.fwxy_txt);
        tv_login_oth = findViewById(R.id.tv_login_oth);
        datasync = getIntent().getBooleanExtra("datasync",true);

        StatusBarUtil.setStatusBarMode(this, true, R.color.colorWhite);

        // The same app ID is passed to createWXAPI and registerApp; registration has to happen
        // before api.sendReq can reach the WeChat client.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        wxloginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agree_cb.isChecked()){
                    if(!api.isWXAppInstalled()){
                        Toast.makeText(WxLoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                    }else {
                        // Disabled so repeated taps cannot send duplicate auth requests; only the
                        // failure branch of the handler and the switch-cancel button enable it
                        // again.
                        wxloginButton.setEnabled(false);
                        SendAuth.Req req = new SendAuth.Req();
                        // The snsapi_userinfo scope is what lets the returned access token be used
                        // for the profile request in getUserInfo.
                        req.scope = "snsapi_userinfo";
                        req.state = "none";
                        api.sendReq(req);
                    }
                }else{
                    agree_cb.setFocusable(true);
                    Toast.makeText(WxLoginActivity.this, "请同意《用户协议》和《隐私协议》！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_login_oth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(WxLoginActivity.this,LoginActivity.class);
                // Request code 1 is the value onActivityResult checks to recognise a finished
                // alternate login.
                startActivityForResult(i,1);
            }
        });


        ysxy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WxLoginActivity.this, WebUrlActivity.class);
                i.putExtra("title", "隐私政策");
                i.putExtra("url", "http://service.example/privacy1.html");
                startActivity(i);
            }
        });

        fwxy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WxLoginActivity.this, WebUrlActivity.class);
                i.putExtra("title", "服务协议");
                i.putExtra("url", "http://service.example/privacy.html");
                startActivity(i);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("resultCode",String.valueOf(resultCode));
        // Only RESULT_OK with request code 1 navigates; any other result leaves this screen open.
        switch (resultCode)
        {
            case RESULT_OK:
                if(requestCode==1)
                {

                    Intent i = new Intent(WxLoginActivity.this, LunchActivity.class);
                    i.putExtra("isLogin", true);
                    startActivity(i);
                    // Finishing here with a zero transition means going back from LunchActivity
                    // does not return to the login screen.
                    finishAfterTransition();
                    overridePendingTransition(0, 0);
                }

                break;

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the latest auth result rather than
        // the original launch intent.
        setIntent(intent);
        user_openId = intent.getStringExtra("openId");
        accessToken = intent.getStringExtra("accessToken");
        refreshToken = intent.getStringExtra("refreshToken");
        scope = intent.getStringExtra("scope");
        // A new dialog is created for every incoming auth result; the handler dismisses it on
        // every path.
        createProgressDialog();
        // A null or empty openId counts as a failed authorisation and goes straight to handler
        // code 2.
        if (!TextUtils.isEmpty(user_openId)) {
            getUserInfo(accessToken,user_openId);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(WxLoginActivity.this);
        //设置进度条风格，风格为圆形，旋转的
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置ProgressDialog 是否可以按退回键取消
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        //设置ProgressDialog 提示信息
        mProgressDialog.setMessage("登录中，请稍后……");
        //让ProgressDialog显示
        mProgressDialog.show();
    }


    /**
     * The Handler is built with no looper argument while the activity is constructed, so it runs
     * on the main thread. That lets the network callbacks hand over dialog, toast and navigation
     * work.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Sync only runs when syncing is wanted and a local login is now stored. For
                // example, with datasync false but a stored login, the else branch sends 3 and the
                // app goes straight to LunchActivity.
                if(datasync && UserUtil.check_login(WxLoginActivity.this)){
                    // The openId is re-read from local storage after the server login, replacing
                    // the value taken from the intent.
                    user_openId = UserUtil.getUserOpenid(WxLoginActivity.this);
                    // When change_user returns true, the user must confirm before
                    // DataUtils.default_data resets the local data and the download starts.
                    if(UserUtil.change_user(WxLoginActivity.this,user_openId)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(WxLoginActivity.this);
                        builder.setMessage("切换用户后之前用户的本地数据会清空，请确认已经同步数据！");
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataUtils.default_data(WxLoginActivity.this);
                                mProgressDialog.setMessage("正在同步数据，请稍后……");
                                reboot = true;
                                getData(user_openId);

                            }
                        });

                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling removes the stored user_id so the aborted switch does
                                // not leave a half-finished login behind. commit writes it
                                // synchronously.
                                getSharedPreferences("data", MODE_PRIVATE).edit().remove("user_id").commit();
                                mProgressDialog.dismiss();
                                wxloginButton.setEnabled(true);
                            }
                        });
                        builder.create().show();

                    }else{
                        mProgressDialog.setMessage("正在同步数据，请稍后……");
                        getData(user_openId);
                    }
                } else {
                    handler.sendEmptyMessage(UserUtil.check_login(WxLoginActivity.this) ? 3 : 2);
                }
            }else if (msg.what ==3){
                mProgressDialog.dismiss();
                // After a confirmed user switch, the app's own launch intent is started with a
                // REBOOT extra, so the app starts fresh with the downloaded data.
                if (reboot) {
                    //数据下载完成后重新启动
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    // NEW_TASK is added because the intent comes from the package manager and is
                    // started from the base context's package.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("REBOOT","reboot");
                    startActivity(i);
                } else {
                    Intent i = new Intent(WxLoginActivity.this, LunchActivity.class);
                    i.putExtra("isLogin", true);
                    startActivity(i);
                }
                finishAfterTransition();
                overridePendingTransition(0, 0);
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(WxLoginActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                wxloginButton.setEnabled(true);
            }
        }
    };

    private void getUserInfo(String access_token, String openid) {
        // A fresh Message is needed for each request because a Message can be queued only once. At
        // most one of the two callbacks fills it in.
        Message message = new Message();
        String inforUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
        HttpUtil.sendOkHttpRequest(inforUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is read into a string
                // before parsing.
                String jsonstring = response.body().string().toString();
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(jsonstring, UserInfo.class);
                // The device brand, model, OS version, IMEI and JPush registration ID are added to
                // the WeChat profile before it is serialised again for the server.
                userInfo.setPhone_brand(SystemUtil.getDeviceBrand());
                userInfo.setPhone_model(SystemUtil.getSystemModel());
                userInfo.setPhone_os_version(SystemUtil.getSystemVersion());
                userInfo.setPhone_imei(SystemUtil.getIMEI(WxLoginActivity.this));
                userInfo.setJpushid(JPushInterface.getRegistrationID(WxLoginActivity.this));
                sendUserInfoToSrv(WxLoginActivity.this, gson.toJson(userInfo));
            }
        });
    }

    private void sendUserInfoToSrv(Context context, String userInfo) {
        Message message = new Message();
        String UserUri = "https://service.example/user/newwxlogin";
        Log.i("提示",userInfo);
        try {
            HttpUtil.doPost(UserUri, new HashMap<String, String>(), userInfo, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("提示",e.toString());
                    message.what = 2;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Gson gson = new Gson();
                    try {
                        ResMessage resMessage = gson.fromJson(response.body().string().toString(), ResMessage.class);
                        // The server's content is stored as the local user record only on success,
                        // which is what makes the later check_login call pass.
                        if (resMessage.getType() == ResMessage.Type.success) {
                            UserUtil.setLocUserInfo(context, resMessage.getContent().toString());
                        }
                        // Success maps to code 1, which starts the sync decision. Any other type,
                        // and any parse error caught below, maps to code 2.
                        message.what = resMessage.getType() == ResMessage.Type.success ? 1 : 2;
                        handler.sendMessage(message);
                    }catch (Exception e){
                        message.what = 2;
                        handler.sendMessage(message);
                    }

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void getData(String openid) {
        Message message = new Message();
        try {
            HttpUtil.sendOkHttpRequest("https://service.example/datasync/down/" + openid, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    message.what = 2;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException  {
                    // The whole response body goes to DataSyncUtils.syncObject, and code 3 then
                    // finishes the login with no further status check.
                    DataSyncUtils.syncObject(WxLoginActivity.this, response.body().string());
                    message.what = 3;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不交给父类处理，返回键不会关闭登录页
        event.getKeyCode();
        // This covers every key code, because super.onKeyDown is never called.
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button calls onBackPressed directly and does not go through
                // onKeyDown, so it can still leave this screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
