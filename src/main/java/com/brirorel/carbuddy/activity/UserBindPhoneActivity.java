/*
 * Binds a phone number to the logged-in user in two network steps: requesting a verification code,
 * then sending the bind request. Both OkHttp callbacks report to the main thread through the
 * handler with codes 1 (code received, start the 60 s countdown), 2 (request failed) and 3 (bound,
 * return the phone as the result). The bind button compares the typed code with the body returned
 * by the first request, and the typed phone with the number that request was made for. Because of
 * this order, binding only works after a code request has succeeded in this activity instance.
 */
package com.brirorel.carbuddy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.ResMessage;
import com.brirorel.carbuddy.utils.CommUtils;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.UserUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserBindPhoneActivity extends AppCompatActivity {

    private EditText phone, code;
    private TextInputLayout tl_phone;
    private TextView bt_getcode;
    private Button bt_ok;
    /**
     * Raw response body of the code request; it stays empty until a request succeeds, and a filled
     * code field then never equals it.
     */
    private String returnCode = "";
    private String returnLogin = "";
    /**
     * The number the current code was requested for; editing the phone afterwards makes the check
     * in bt_ok fail.
     */
    private String codePhone = "";
    private TimeCount time;
    private ProgressDialog mProgressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bindphone);
        setSupportActionBar(findViewById(R.id.toolbar));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getSupportActionBar().setHomeButtonEnabled(true);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        tl_phone = findViewById(R.id.tl_phone);
        bt_getcode = findViewById(R.id.bt_getcode);
        bt_ok = findViewById(R.id.bt_ok);
        // 60000 ms in steps of 1000 ms; started only from the handler on code 1, so a failed
        // request leaves the button clickable for an immediate retry.
        time = new TimeCount(60000,1000);
        bt_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phone.getText().toString().isEmpty()) {
                    Toast.makeText(UserBindPhoneActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(CommUtils.isMobileNO(phone.getText().toString())) {
                    // Recorded before the request is sent, so it holds the latest attempted number
                    // even if that request fails.
                    codePhone = phone.getText().toString();
                    String url = "https://backend.example/getcode/" + phone.getText().toString();
                    HttpUtil.sendOkHttpRequest(url, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Message msg = new Message();
                            try {
                                // Reading the body can throw, so any failure is reported as code 2
                                // instead of escaping from the callback thread.
                                returnCode = response.body().string();
                                msg.what = 1;
                            }catch (Exception e) {
                                msg.what = 2;
                            }
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    Toast.makeText(UserBindPhoneActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!phone.getText().toString().isEmpty() && !code.getText().toString().isEmpty()) {
                    // Both checks must pass: the code must equal the returned body exactly and the
                    // phone must be the one the code was sent to.
                    if (code.getText().toString().equals(returnCode) && phone.getText().toString().equals(codePhone)) {
                        createProgressDialog();
                        // The user's openid and the phone are passed as path segments of the bind
                        // URL.
                        String url = "https://backend.example/user/bindphone/" + UserUtil.getUserOpenid(UserBindPhoneActivity.this) + "/" + phone.getText().toString();
                        HttpUtil.sendOkHttpRequest(url, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                Gson gson = new Gson();
                                // Parsed off the main thread; the result type decides between the
                                // handler's success path and the direct toast below.
                                ResMessage resMessage = gson.fromJson(response.body().string(), ResMessage.class);
                                Message msg = new Message();
                                if(resMessage.getType() == ResMessage.Type.success) {
                                    // User info from the response is stored before code 3 is sent,
                                    // so it is saved before the activity finishes.
                                    UserUtil.setLocUserInfo(UserBindPhoneActivity.this, resMessage.getContent().toString());
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }else {
                                    // 回调运行在后台线程，提示需切回主线程
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressDialog.dismiss();
                                            Toast.makeText(UserBindPhoneActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });
                    }else {
                        Toast.makeText(UserBindPhoneActivity.this, "验证码输入不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserBindPhoneActivity.this, "请输入手机号和验证码！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching bt_getcode after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Created with no Looper argument during construction on the main thread, so handleMessage
     * runs there and can touch views that the network callbacks cannot.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                time.start();
            }else if(msg.what == 2){
                // Code 2 also comes from the code request, which runs before any progress dialog
                // exists, so the dialog may still be null here.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(UserBindPhoneActivity.this, "操作失败,请重试！", Toast.LENGTH_SHORT).show();;
            }else if(msg.what == 3){
                // Only the bind request sends code 3, and it is sent after createProgressDialog,
                // so the dialog exists here.
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                // The result carries the number as currently typed, which matched codePhone when
                // bind was pressed.
                intent.putExtra("phone", phone.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    //计时器倒计时60s
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            bt_getcode.setText("重新获取");
            bt_getcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            bt_getcode.setClickable(false);
            // Integer division drops the remainder, e.g. 42800 ms left shows "42s"; the button
            // stays unclickable until onFinish.
            bt_getcode.setText("重新获取("+millisUntilFinished / 1000 +"s)");
        }
    }

    private void createProgressDialog(){
        // A new dialog replaces the field on each bind attempt; it cannot be cancelled, so only
        // the callbacks dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置ProgressDialog 是否可以按退回按键取消
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在处理，请稍后");
        mProgressDialog.show();
    }

}
