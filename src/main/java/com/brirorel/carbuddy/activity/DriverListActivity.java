package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.ResMessage;
import com.brirorel.carbuddy.model.UsrShare;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.UserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The drivers sharing this account, as the server lists them. The add action shares the account
 * with a driver given by user id.
 */
public class DriverListActivity extends AppCompatActivity {
    protected List<UsrShare> shares = new ArrayList<>();
    protected ListView listView;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                shares = (List<UsrShare>) msg.obj;
                List<String> names = new ArrayList<>();
                for (UsrShare share : shares) {
                    names.add(share.getNickname());
                }
                listView.setAdapter(new ArrayAdapter<>(DriverListActivity.this, android.R.layout.simple_list_item_1, names));
            } else {
                Toast.makeText(DriverListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                if (msg.what == 2) {
                    loadDrivers();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.account_title_drivers);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        listView = findViewById(R.id.simple_list);
        loadDrivers();
    }

    protected void loadDrivers() {
        HttpUtil.sendOkHttpRequest("https://api.example/user/share/" + UserUtil.getUserOpenid(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(3, "连接网络失败！").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    List<UsrShare> list = new Gson().fromJson(response.body().string(), new TypeToken<List<UsrShare>>() {}.getType());
                    handler.obtainMessage(1, list).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(3, "获取驾驶员失败").sendToTarget();
                }
            }
        });
    }

    /** Calls an endpoint answering a ResMessage; on success toasts okText and reloads the list. */
    protected void send(String url, String okText) {
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(3, "连接网络失败！").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResMessage resMessage = new Gson().fromJson(response.body().string(), ResMessage.class);
                    if (resMessage.getType() == ResMessage.Type.success) {
                        handler.obtainMessage(2, okText).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(3, "操作失败").sendToTarget();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.add:
                EditText input = new EditText(this);
                input.setHint("驾驶员的用户ID");
                new AlertDialog.Builder(this)
                        .setTitle("添加驾驶员")
                        .setView(input)
                        .setPositiveButton("确定", (dialog, which) -> send("https://api.example/user/addshare/"
                                + UserUtil.getUserOpenid(this) + "/" + input.getText().toString().trim(), "添加成功"))
                        .setNegativeButton("取消", null)
                        .show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
