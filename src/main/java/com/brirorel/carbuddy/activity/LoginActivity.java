/*
 * Signs a user in with a phone number and a one-time code fetched from the server. The get-code
 * click checks the number, saves it in codePhone and requests a code; the response body is stored
 * in returnCode, and handler either starts the 60-second resend countdown or shows a failure
 * toast. The login click only calls the server when the typed code equals returnCode and the phone
 * still equals codePhone. loginHandler then stores the returned user info and finishes with
 * RESULT_OK, or shows a failure message. Network callbacks only post Messages, and all view
 * changes happen in the two handlers.
 */
package com.brirorel.carbuddy.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

/**
 * 用户登录窗体，获取验证码、验证登录
 */
public class LoginActivity extends AppCompatActivity {
    private TextInputLayout tl_phone;
    private EditText phone;
    private EditText code;
    private TextView bt_getcode;
    private Button loginButton;
    /**
     * Holds the body of the last get-code response; its empty starting value never matches,
     * because login first rejects an empty code.
     */
    private String returnCode = "";
    /**
     * The number the code was requested for, so changing the phone field after asking for a code
     * makes login fail the match.
     */
    private String codePhone = "";
    private ProgressBar loadingProgressBar;
    /**
     * Resend countdown; it is started from handler and cancelled in onDestroy.
     */
    private TimeCount time;

    /**
     * Receives login results: 1 hides the spinner and returns RESULT_OK to the caller, and 2 hides
     * the spinner and shows a retry message.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadingProgressBar.setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 2) {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "登录失败,请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setSupportActionBar(findViewById(R.id.toolbar));
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        tl_phone = findViewById(R.id.tl_phone);

        bt_getcode = findViewById(R.id.bt_getcode);
        loginButton = findViewById(R.id.login);
        loadingProgressBar = findViewById(R.id.loading);
        // 60000 ms total with 1000 ms ticks gives about sixty one-second updates of the get-code
        // button before it is enabled again.
        time = new TimeCount(60000, 1000);
        //获取手机验证码
        bt_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty input is rejected first, then the number's format is checked by
                    // CommUtils before any request is sent.
                    if (CommUtils.isMobileNO(phone.getText().toString())) {
                        codePhone = phone.getText().toString();
                        HttpUtil.sendOkHttpRequest("https://api.example/getcode/" + phone.getText().toString(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = new Message();
                                message.what = 2;
                                // Failures go through handler rather than loginHandler, so they
                                // show the get-code failure toast and the countdown does not
                                // start.
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                Message message = new Message();
                                try {
                                    // Reading the body can throw; a throw is reported as what = 2,
                                    // so the countdown starts only when a body was actually
                                    // received.
                                    returnCode = response.body().string();
                                    message.what = 1;
                                } catch (Exception e) {
                                    message.what = 2;
                                }
                                handler.sendMessage(message);
                            }
                        });
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //用户登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.getText().toString().isEmpty() || code.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入手机号和验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    // Both the code and the phone must match what the get-code step saved before
                    // the spinner is shown and the login request is sent.
                    if (code.getText().toString().equals(returnCode) && phone.getText().toString().equals(codePhone)) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                        HttpUtil.sendOkHttpRequest("https://api.example/login/" + phone.getText().toString(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = new Message();
                                message.what = 2;
                                loginHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                Gson gson = new Gson();
                                Message message = new Message();
                                try {
                                    // The body is parsed into ResMessage; only Type.success counts
                                    // as signed in, and any other type or a parse error reports
                                    // what = 2.
                                    ResMessage resMessage = gson.fromJson(response.body().string(), ResMessage.class);
                                    if (resMessage.getType() == ResMessage.Type.success) {
                                        // Saves the response content as text through UserUtil
                                        // before the result is posted, so the stored user is in
                                        // place when the activity finishes.
                                        UserUtil.setLocUserInfo(LoginActivity.this, resMessage.getContent().toString());
                                        message.what = 1;
                                    } else {
                                        message.what = 2;
                                    }
                                } catch (Exception e) {
                                    message.what = 2;
                                }
                                loginHandler.sendMessage(message);
                            }
                        });
                    } else {
                        Toast.makeText(LoginActivity.this, "验证码输入不正确", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    /**
     * 显示菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_login, menu);
        return true;
    }


    /**
     * 对菜单下选择进行监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closes the screen without setting a result.
            case R.id.close:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops onTick from updating bt_getcode after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Receives get-code results: 1 starts the countdown, and 2 shows a retry toast and leaves the
     * button clickable.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                time.start();
            } else if (msg.what == 2) {
                Toast.makeText(LoginActivity.this, "发送验证码失败,请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Countdown that keeps bt_getcode disabled and shows the seconds left, then restores the
         * original text when it ends.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            bt_getcode.setText("获取验证码");
            bt_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            bt_getcode.setClickable(false);
            // Integer division drops the fraction, so 59800 ms left shows as "59后重新获取".
            bt_getcode.setText((millisUntilFinished / 1000) + "后重新获取");
        }
    }
}
