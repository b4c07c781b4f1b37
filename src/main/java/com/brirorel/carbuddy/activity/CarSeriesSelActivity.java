package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.CarTypeAdapter;
import com.brirorel.carbuddy.model.CarType;
import com.brirorel.carbuddy.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Second and third steps of the brand, series and model chain: lists the series of the brand in
 * "brand_id" (from series.json), then the models of the tapped series. A model tap returns it as
 * "car_type" with the series name as "car_series_name".
 */
public class CarSeriesSelActivity extends AppCompatActivity {

    /** One row of series.json. */
    private static class BrandSeries {
        int brand_id;
        List<Series> series;
    }

    private static class Series {
        String name;
        List<CarType> types;
    }

    private ListView listView;
    private ListAdapter seriesAdapter;
    private List<Series> seriesList = new ArrayList<>();
    /** The tapped series while its models are listed, else null. */
    private Series series;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle(getIntent().getStringExtra("brand_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        int brandId = getIntent().getIntExtra("brand_id", 0);
        List<BrandSeries> all = new Gson().fromJson(AssetsUtils.getJson(this, "series.json"),
                new TypeToken<List<BrandSeries>>() {
                }.getType());
        for (BrandSeries brandSeries : all) {
            if (brandSeries.brand_id == brandId) {
                seriesList = brandSeries.series;
            }
        }
        List<String> names = new ArrayList<>();
        for (Series s : seriesList) {
            names.add(s.name);
        }
        seriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView = findViewById(R.id.simple_list);
        listView.setAdapter(seriesAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (series == null) {
                series = seriesList.get(position);
                listView.setAdapter(new CarTypeAdapter(this, series.types));
            } else {
                Intent intent = new Intent(getIntent());
                intent.putExtra("car_type", series.types.get(position));
                intent.putExtra("car_series_name", series.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the models, back shows the series again.
        if (series != null) {
            series = null;
            listView.setAdapter(seriesAdapter);
        } else {
            super.onBackPressed();
        }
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
