/*
 * Collects feedback text, sends it through DataSyncUtils with the device's JPush registration id,
 * then shows a notice whose OK button closes the screen. A second button copies a fixed contact
 * string to the clipboard.
 */
package com.brirorel.carbuddy.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.FeedBack;
import com.brirorel.carbuddy.utils.DataSyncUtils;

public class FeedbackActivity extends AppCompatActivity {
    private Button submit_but,copy_but;
    private TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        tv_content=findViewById(R.id.tv_content);
        submit_but=findViewById(R.id.submit_but);
        copy_but=findViewById(R.id.copy_but);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        final ClipboardManager clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        submit_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces is still sent.
                if (tv_content.getText().toString().equals("")){
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容!", Toast.LENGTH_SHORT).show();
                }else{
                    FeedBack feedBack = new FeedBack();
                    feedBack.setContent(tv_content.getText().toString());
                    // The JPush registration id is attached so the feedback can be linked to this
                    // device.
                    feedBack.setJgid(JPushInterface.getRegistrationID(FeedbackActivity.this));
                    DataSyncUtils.putUsrFeedback(FeedbackActivity.this,feedBack);
                    // The notice is shown right after the hand-off to DataSyncUtils; no result of
                    // that call is checked here.
                    MaterialDialog dialog = new MaterialDialog(FeedbackActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR());
                    dialog.title(R.string.app_tip,null);
                    dialog.message(R.string.text_feedback_tip,null,null);
                    // The callback has to return a value, so the lambda returns null after closing
                    // the screen with onBackPressed.
                    dialog.positiveButton(R.string.tt_label_ok,null,materialDialog -> {
                                FeedbackActivity.this.onBackPressed();
                                return null;

                    });
                    dialog.show();
                }
            }
        });
        copy_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed plain-text contact under the clip label "微信号" and confirms with a
                // toast.
                ClipData clipData = ClipData.newPlainText("微信号", "sample_contact");
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(FeedbackActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar home button simply goes back.
                onBackPressed();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
