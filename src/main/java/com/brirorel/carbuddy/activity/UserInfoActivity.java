/*
 * Shows the stored user's head image, nickname, user id and phone, and logs out on the button; the
 * caller sees a logout as RESULT_OK, while leaving by Back or the up arrow sets no result here.
 */
package com.brirorel.carbuddy.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.UserInfo;
import com.brirorel.carbuddy.utils.UserUtil;

/**
 * Shows the stored user (head image, nickname, user id, phone). The logout button clears the login
 * with UserUtil.exit_login and returns RESULT_OK.
 */
public class UserInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.account_title_user);
        setSupportActionBar(toolbar);
        // The up arrow comes back as android.R.id.home and is handled as Back in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        UserInfo userInfo = UserUtil.getUserInfo(this);
        // Glide loads the head image from its URL in the background and fills the view when ready.
        Glide.with(this).load(userInfo.getHeadimgurl()).into((ImageView) findViewById(R.id.user_head));
        ((TextView) findViewById(R.id.user_name)).setText(userInfo.getNickname());
        // A missing phone shows as empty instead of the word "null".
        String phone = userInfo.getPhone() == null ? "" : userInfo.getPhone();
        ((TextView) findViewById(R.id.user_detail)).setText("用户ID:" + UserUtil.getUserid(this) + "\n手机号:" + phone);
        findViewById(R.id.bt_logout).setOnClickListener(v -> {
            // The login is cleared before the result is set and the screen closes.
            UserUtil.exit_login(this);
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
