/*
 * Shows every Station through StationNearAdapter. Outside the "select" event, the new-station row
 * is hidden and taps do nothing. In select mode, both a list tap and the OK button end in
 * returnStation, which sets the result and closes the screen. The OK button first looks up a
 * stored station by its exact trimmed name and makes a new one only when none is found.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.StationNearAdapter;
import com.brirorel.carbuddy.model.Station;

import java.util.List;

import org.litepal.LitePal;

/**
 * Lists the stations. With the "select" event a tap returns the station as "station", and a typed
 * name returns the station of that name, or a new unsaved one with no uuid (the caller saves it);
 * no name returns nothing.
 */
public class StationListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle(R.string.title_station_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        List<Station> stations = LitePal.findAll(Station.class);
        ListView listView = findViewById(R.id.simple_list);
        listView.setAdapter(new StationNearAdapter(this, stations));
        // Returning early leaves the list without a click listener.
        if (!"select".equals(getIntent().getStringExtra("event"))) {
            findViewById(R.id.station_new_row).setVisibility(View.GONE);
            return;
        }
        listView.setOnItemClickListener((parent, view, position, id) -> returnStation(stations.get(position)));
        EditText et_station_name = findViewById(R.id.et_station_name);
        findViewById(R.id.bt_station_ok).setOnClickListener(view -> {
            // Trimming lets " North " match a stored "North".
            String name = et_station_name.getText().toString().trim();
            // An empty name finishes with no result set, so the caller gets RESULT_CANCELED.
            if (name.isEmpty()) {
                finish();
                return;
            }
            // Exact, case-sensitive match on the name. If several rows share it, findFirst returns
            // one of them.
            Station station = LitePal.where("name = ?", name).findFirst(Station.class);
            if (station == null) {
                // Only the name is set on the new station.
                station = new Station();
                station.setName(name);
            }
            returnStation(station);
        });
    }

    private void returnStation(Station station) {
        Intent intent = new Intent();
        // Station has to be Serializable or Parcelable for this extra.
        intent.putExtra("station", station);
        setResult(RESULT_OK, intent);
        finish();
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
