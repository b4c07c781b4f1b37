/*
 * Shows a banner and a membership row; tapping the row asks a server for a payment order and hands
 * the reply to the WeChat SDK. A logged-out user is first sent to WXEntryActivity with request
 * code 1. When that returns RESULT_OK, the order request is repeated with the membership code
 * saved at tap time. The HTTP callback reports back through the main-thread handler using message
 * codes: 1 closes the progress dialog, and 9 shows a failure toast and closes it. Leaving through
 * the home arrow or the back key sets RESULT_OK for the caller.
 */
package com.brirorel.carbuddy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.ImageAdapter;
import com.brirorel.carbuddy.model.DataBean;
import com.brirorel.carbuddy.model.WxpayOrderResult;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.UserUtil;
import com.brirorel.carbuddy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyVipActivity extends AppCompatActivity {
    private Banner banner;
    private TableRow tr_month_1;
    private IWXAPI api;
    /**
     * Created by createProgressDialog before every wxpay call; the handler and the catch block
     * dismiss it, so it must exist before wxpay runs.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Membership code of the last tap, kept so the order can be requested again after the login
     * screen returns.
     */
    private String vtype;

    // 处理事件
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Sent after any response body is parsed, whether or not the order succeeded.
                case 1:
                    mProgressDialog.dismiss();
                    break;
                // Sent from onFailure when the request itself fails.
                case 9:
                    Toast.makeText(MyVipActivity.this, "获取支付订单失败，请重试！", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // 状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        banner = findViewById(R.id.banner);
        tr_month_1 = findViewById(R.id.tr_month_1);

        //注册支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new ImageAdapter(DataBean.getTestData()))
                .setIndicator(new CircleIndicator(this))
                .setIndicatorNormalColor(getResources().getColor(R.color.colorDivider))
                .setIndicatorSelectedColor(getResources().getColor(R.color.colorAccent))
        ;

        // A logged-in user gets the spinner and the order request right away; otherwise login
        // comes first, and onActivityResult resumes from there.
        tr_month_1.setOnClickListener(v -> {
            vtype = "v1";
            if (UserUtil.check_login(MyVipActivity.this)){
               createProgressDialog();
               wxpay("v1");

            }else{
                Intent intent = new Intent(MyVipActivity.this, WXEntryActivity.class);
                intent.putExtra("datasync", false);
                startActivityForResult(intent, 1);
            }
        });
    }


    public void wxpay(String vipType){
        // The path carries the user's openid followed by the membership code.
        String Url = "https://api.example/pay/wxorder/"+UserUtil.getUserOpenid(MyVipActivity.this)+"/" + vipType;
        try {
            HttpUtil.sendOkHttpRequest(Url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 从原始服务器返回的响应中提取出我们期望的数据
                    Gson gson = new Gson();
                    //通过gson转化成bean
                    WxpayOrderResult WxpayOrderResult = gson
                            .fromJson(response.body().string().toString(), WxpayOrderResult.class);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    if (WxpayOrderResult != null && WxpayOrderResult.getReturn_code().equals("SUCCESS") && WxpayOrderResult.getResult_code().equals("SUCCESS")) {
                        PayReq req = new PayReq();
                        req.appId = WxpayOrderResult.getAppid();
                        req.partnerId = WxpayOrderResult.getMch_id();
                        req.prepayId = WxpayOrderResult.getPrepay_id();
                        req.nonceStr = WxpayOrderResult.getNonce_str();
                        req.timeStamp = WxpayOrderResult.getTimeStamp();
                        req.packageValue = WxpayOrderResult.getPackageValue();
                        req.sign = WxpayOrderResult.getSign();
                        req.extData = vipType;
                        api.sendReq(req);
                    }
                }
            });
        }catch (Exception e) {
            mProgressDialog.dismiss();
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(MyVipActivity.this, "支付失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the login launch from the tap handler; vtype still holds the
                // code chosen before login.
                case 1:
                    createProgressDialog();
                    wxpay(vtype);
                    break;
                default:
            }
        }
    }
    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(MyVipActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在获取支付订单，请稍后");
        mProgressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // RESULT_OK is set before going back, so the caller sees the same result as with
                // the back key.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕捉返回事件按钮
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        return false;
    }
}
