/*
 * Runs WeChat authorization as a chain of asynchronous HTTP callbacks whose outcomes come back
 * through a Handler keyed by message code. onCreate either passes an incoming WeChat reply to
 * onResp or, when the launch intent is not one, sends a login request itself. onResp starts the
 * chain, and each Step callback either starts the next request or posts code 1, 2 or 3. The
 * Handler is the one place that sets the result, starts the next screen and finishes the activity,
 * and it finishes after any code it receives.
 */
package com.brirorel.carbuddy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.brirorel.carbuddy.activity.WxLoginActivity;
import com.brirorel.carbuddy.model.ResMessage;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.UserUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * WeChat's reply target. The code of a SendAuth reply is exchanged at WeChat's OAuth endpoint for
 * openid and tokens, which go to WxLoginActivity's onNewIntent. Started for a result instead
 * (MyVipActivity), it sends the SendAuth request itself, then fetches the WeChat user, registers
 * it with the server, stores it with UserUtil and returns RESULT_OK.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    /**
     * Created with the activity and bound to that thread, so the HTTP callbacks post codes here
     * instead of touching the UI: 1 means the login is stored, 2 means failure, 3 means start the
     * Intent in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setResult(RESULT_OK);
            } else if (msg.what == 2 && getCallingActivity() == null) {
                // WxLoginActivity reports a failed login and gives its button back.
                startActivity(new Intent(WXEntryActivity.this, WxLoginActivity.class));
            } else if (msg.what == 2) {
                // For a for-result launch a failure only shows a toast; setResult is not called,
                // so the caller gets the default canceled result.
                Toast.makeText(WXEntryActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                startActivity((Intent) msg.obj);
            }
            // Reached for every code, including unknown ones, so one posted message is enough to
            // close the screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // When handleIntent does not accept the launch intent as a WeChat reply, the activity
        // starts the authorization itself.
        if (!api.handleIntent(getIntent(), this)) {
            api.registerApp(APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            // If WeChat does not take the request, nothing will call back, so the screen closes at
            // once.
            if (!api.sendReq(req)) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so later reads see the reply WeChat delivered to the running
        // instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Anything other than a successful SendAuth reply is treated as a failed login.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            handler.sendEmptyMessage(2);
            return;
        }
        // Exchanges the one-time code for tokens; Step(0) parses the reply.
        HttpUtil.sendOkHttpRequest("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
                + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", new Step(0));
    }

    /** One step of the login chain: 0 token, 1 WeChat user, 2 server login. */
    private class Step implements Callback {
        /**
         * Selects which reply this callback parses; each step creates the next one with the
         * following number.
         */
        private final int step;

        Step(int step) {
            this.step = step;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure at any step ends the chain as a failed login.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                String body = response.body().string();
                if (step == 0) {
                    JSONObject token = new JSONObject(body);
                    // With no calling activity, the tokens are handed to WxLoginActivity
                    // unchanged; only a for-result launch goes on to fetch the WeChat user.
                    if (getCallingActivity() == null) {
                        Intent i = new Intent(WXEntryActivity.this, WxLoginActivity.class);
                        i.putExtra("openId", token.getString("openid"));
                        i.putExtra("accessToken", token.getString("access_token"));
                        // optString yields an empty string when refresh_token or scope is missing,
                        // while getString above throws, so a reply without openid or access_token
                        // ends as code 2.
                        i.putExtra("refreshToken", token.optString("refresh_token"));
                        i.putExtra("scope", token.optString("scope"));
                        handler.obtainMessage(3, i).sendToTarget();
                    } else {
                        HttpUtil.sendOkHttpRequest("https://api.weixin.qq.com/sns/userinfo?access_token="
                                + token.getString("access_token") + "&openid=" + token.getString("openid"), new Step(1));
                    }
                } else if (step == 1) {
                    // The WeChat user JSON is posted to the server unchanged as the login body,
                    // along with an empty map.
                    HttpUtil.doPost("https://service.example/user/newwxlogin", new HashMap<String, String>(), body, new Step(2));
                } else {
                    ResMessage resMessage = new Gson().fromJson(body, ResMessage.class);
                    // A reply not marked success counts as a failed login, and nothing is stored.
                    if (resMessage.getType() != ResMessage.Type.success) {
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    // Stores the server's content rather than the WeChat user; code 1 then sets
                    // RESULT_OK.
                    UserUtil.setLocUserInfo(WXEntryActivity.this, resMessage.getContent().toString());
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // Malformed JSON, a missing field or a null body ends as failure code 2 instead of
                // escaping the callback.
                handler.sendEmptyMessage(2);
            }
        }
    }
}
