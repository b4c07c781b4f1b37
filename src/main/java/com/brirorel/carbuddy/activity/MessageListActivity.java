package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.MessageAdapter;
import com.brirorel.carbuddy.model.RecMessage;

import org.litepal.LitePal;

import java.util.List;

/**
 * Lists the received push messages, newest first. Opening one marks it read and shows its title and
 * intro. Always returns RESULT_OK so the caller recounts the unread messages.
 */
public class MessageListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.account_title_messages);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setResult(RESULT_OK);

        List<RecMessage> messages = LitePal.order("date_time desc").find(RecMessage.class);
        MessageAdapter adapter = new MessageAdapter(this, messages);
        ListView listView = findViewById(R.id.simple_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            RecMessage message = messages.get(position);
            message.setProcess(1);
            message.save();
            adapter.notifyDataSetChanged();
            new AlertDialog.Builder(this)
                    .setTitle(message.getTitle())
                    .setMessage(message.getIntro())
                    .setPositiveButton("确定", null)
                    .show();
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
