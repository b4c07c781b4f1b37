/*
 * Shows a pushed notification's message after the user taps it. onCreate sets up the toolbar and
 * web view, then handleOpenClick reads the notification JSON from the intent's data URI or,
 * failing that, the "JMessageExtra" extra. It then loads the message page for the extras' uuid,
 * stores the message locally as processed, and reports the open to JPush. Both the toolbar's up
 * button and the back key go to MainActivity by starting it and finishing this activity.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.RecMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiveActivity extends AppCompatActivity {

    private static final String TAG = "OpenClickActivity";
    /**
     * Keys of the top-level notification JSON; the message id, push channel and extras object are
     * what the code below acts on.
     */
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_MSGID = "msg_id";
    /**
     * Assigned in onCreate before handleOpenClick runs, because handleOpenClick loads a page into
     * it.
     */
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        webView = findViewById(R.id.webview);
        // Must come after the web view lookup, since parsing the payload immediately loads a URL
        // into webView.
        handleOpenClick();
    }

    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        String content = null;
        // The data URI takes priority; the extras bundle is consulted only when the URI is absent
        // or empty, and TextUtils.isEmpty treats null and "" the same.
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(content)) {
            if (null != getIntent().getExtras()) {
                content = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        Log.w(TAG, "msg content is " + String.valueOf(content));
        // With no payload from either source, nothing is loaded, saved or reported and the web
        // view stays blank.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject contentJson = new JSONObject(content);

            //获取富媒体类型消息字段
            String msgId = contentJson.optString(KEY_MSGID);
            // optInt yields 0 when the key is missing, and the cast keeps only the low 8 bits of
            // the value.
            byte whichPushSDK = (byte) contentJson.optInt(KEY_WHICH_PUSH_SDK);
            contentJson.optString(KEY_TITLE);
            contentJson.optString(KEY_CONTENT);
            contentJson.optString(KEY_EXTRAS);
            // getJSONObject throws JSONException when "n_extras" is absent or not a nested object,
            // which skips straight to the catch, so no page is loaded, no row saved and no open
            // reported.
            JSONObject extJson = contentJson.getJSONObject(KEY_EXTRAS);
            // Uri.encode escapes the uuid so it stays a single path segment; a missing uuid
            // becomes an empty segment.
            webView.loadUrl("http://carbuddy.example/message/view/" + Uri.encode(extJson.optString("uuid")));
            RecMessage recMessage = new RecMessage();
            recMessage.setUuid(extJson.optString("uuid"));
            recMessage.setClass_id(extJson.optInt("class_id"));
            recMessage.setTitle(extJson.optString("title"));
            recMessage.setIntro(extJson.optString("intro"));
            recMessage.setContent(extJson.optString("parent_openid"));
            recMessage.setDate_time(extJson.optString("date_time"));
            // Process 1 marks the message as handled; MoreFragment's badge counts only rows whose
            // process is 0.
            recMessage.setProcess(1);
            recMessage.save();
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK,content);
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }

    private String getPushSDKName(byte whichPushSDK) {
        String name;
        switch (whichPushSDK) {
            case 0:
                name = "jpush";
                break;

            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
        }
        return name;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The up arrow starts MainActivity and finishes this screen; returning true stops the
            // superclass from handling the item too.
            case android.R.id.home:
                Intent backIntent=new Intent(MessageReceiveActivity.this,MainActivity.class);
                startActivity(backIntent);
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = event.getKeyCode();
        // Back is consumed the same way as the up arrow, returning true after opening
        // MainActivity.
        if (code == KeyEvent.KEYCODE_BACK) {
            Intent backIntent=new Intent(MessageReceiveActivity.this,MainActivity.class);
            startActivity(backIntent);
            this.finish();
            return true;
        }
        return false;
    }
}
