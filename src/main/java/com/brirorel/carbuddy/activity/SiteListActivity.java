/*
 * Loads every Site row with LitePal and shows the rows through SiteNearAdapter. When started with
 * the "select" event, it returns the tapped shop to the caller. The same list backs the adapter
 * and the click lookup, so a tapped position maps straight to its Site. Without that event no
 * click listener is set, and the screen is only a list.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.SiteNearAdapter;
import com.brirorel.carbuddy.model.Site;

import java.util.List;

import org.litepal.LitePal;

/**
 * Lists the upkeep and repair shops. With the "select" event a tap returns the shop as "site".
 */
public class SiteListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle(R.string.title_site_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // All sites are loaded at once, with no filter or order given here.
        List<Site> sites = LitePal.findAll(Site.class);
        ListView listView = findViewById(R.id.simple_list);
        listView.setAdapter(new SiteNearAdapter(this, sites));
        if ("select".equals(getIntent().getStringExtra("event"))) {
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent();
                // Site has to be Serializable or Parcelable for this extra, and the caller reads
                // it back under "site".
                intent.putExtra("site", sites.get(position));
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
