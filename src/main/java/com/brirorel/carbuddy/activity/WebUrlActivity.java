/*
 * Shows a web page in a WebView, taking the toolbar title and the URL from the launching intent's
 * "title" and "url" extras; the toolbar's up arrow acts as Back.
 */
package com.brirorel.carbuddy.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;

/**
 * Shows a web page: the toolbar carries the "title" extra and the WebView loads the "url" extra.
 */
public class WebUrlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the message screen and supplies the toolbar and webview ids.
        setContentView(R.layout.activity_message_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        WebView webView = findViewById(R.id.webview);
        // Only the URL is set; the WebView keeps its default settings.
        webView.loadUrl(getIntent().getStringExtra("url"));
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
