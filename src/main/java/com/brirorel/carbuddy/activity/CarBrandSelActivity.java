/*
 * Shows car brands read from the bundled brand.json asset in a list with a letter side bar for
 * jumping, and sends the chosen brand to CarSeriesSelActivity. When the series picker returns OK,
 * this screen passes the series answer on to its own caller and closes. The extras are renamed to
 * the keys that CarAddActivity reads. A cancelled series picker leaves this screen open so another
 * brand can be chosen.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.CarBrandAdapter;
import com.brirorel.carbuddy.model.CarBrand;
import com.brirorel.carbuddy.utils.AssetsUtils;
import com.brirorel.carbuddy.utils.SideBar;

import java.util.List;

public class CarBrandSelActivity extends AppCompatActivity {

    /**
     * Request code for the series picker, the only screen started from here.
     */
    private static final int REQUEST_CODE = 1;

    private CarBrandAdapter brandAdapter;
    private ListView brandListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Last tapped brand. The series picker hands its name and logo back with its result.
     */
    private CarBrand brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand_sel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The brand list is read once per creation. Gson turns the JSON array into CarBrand
        // objects in file order, and the adapter shows them in that order.
        String car_json = AssetsUtils.getJson(this, "brand.json");
        Gson gs = new Gson();
        List<CarBrand> brand_list = gs.fromJson(car_json, new TypeToken<List<CarBrand>>() {
        }.getType());

        brandListView = findViewById(R.id.brand_list);

        sideBar = findViewById(R.id.sortBar);
        dialog = findViewById(R.id.dialog);
        // The side bar uses this TextView to display the letter currently being touched.
        sideBar.setTextView(dialog);

        brandAdapter = new CarBrandAdapter(this, brand_list);
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                brand = (CarBrand) brandAdapter.getItem(i);
                // 跳转车系选择
                Intent intent = new Intent(CarBrandSelActivity.this, CarSeriesSelActivity.class);
                // The series picker gets the brand's id, name and logo, and returns the name and
                // logo with its result.
                intent.putExtra("brand_id", brand.getId());
                intent.putExtra("brand_name", brand.getName());
                intent.putExtra("brand_logo", brand.getLogo());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no brand starts with the touched letter.
                // In that case the list stays where it is.
                int position = brandAdapter.getPositionForSection(s);

                // 有此品牌索引
                if (position != -1) {
                    brandListView.setSelection(position);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The series picker's extras are copied under new keys: brand_name becomes car_brand_name
        // and brand_logo becomes car_logo. car_type and car_series_name keep their keys. Any of
        // them may be null, and CarAddActivity handles a null car type by falling back to the
        // series or brand name.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Intent type_intent = new Intent();
            type_intent.putExtra("car_type", intent.getSerializableExtra("car_type"));
            type_intent.putExtra("car_series_name", intent.getStringExtra("car_series_name"));
            type_intent.putExtra("car_brand_name", intent.getStringExtra("brand_name"));
            type_intent.putExtra("car_logo", intent.getStringExtra("brand_logo"));
            setResult(RESULT_OK, type_intent);
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the picker like the back key, without setting a
            // result.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
