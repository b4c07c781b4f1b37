/*
 * Lists fuel types from the LitePal table so the user can pick one, and returns the choice to the
 * caller as the "fuel_type" extra. On the first open, tracked by the "default_fuel" flag in the
 * "data" preferences, it inserts eight default types before loading. The "type" extra picks the
 * filter: "refuel" shows only types whose classify is below 3, and any other value, or none, shows
 * every type. Picking a row or pressing home leaves with transition animations turned off.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.FuelTypeAdapter;
import com.brirorel.carbuddy.model.FuelType;

import java.util.List;

import org.litepal.LitePal;

public class FuelSelActivity extends AppCompatActivity {
    private ListView fuelListView;
    private FuelTypeAdapter fuelTypeAdapter;
    private List<FuelType> fuelTypeList;
    /**
     * Value of the "type" extra; it is only compared with "refuel" to choose the list filter.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_sel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        fuelListView=findViewById(R.id.fuel_type_list);
        // The flag defaults to true, so seeding runs when the key has never been written; the
        // editor writes false once all eight rows have been saved.
        SharedPreferences pref = getSharedPreferences("data",MODE_PRIVATE);
        SharedPreferences.Editor editor =getSharedPreferences("data", MODE_PRIVATE).edit();
        if (pref.getBoolean("default_fuel", true)) {//第一次使用添加默认油品类型
            // The first constructor argument is the classify value: 1 for the five liquid fuels in
            // "升", 2 for the two gases in "方", and 3 for the electric type in "度".
            FuelType fuel1 = new FuelType(1, "92号汽油", "升");
            fuel1.save();
            FuelType fuel2 = new FuelType(1, "95号汽油", "升");
            fuel2.save();
            FuelType fuel3 = new FuelType(1, "98号汽油", "升");
            fuel3.save();
            FuelType fuel4 = new FuelType(1, "89号汽油", "升");
            fuel4.save();
            FuelType fuel5 = new FuelType(1, "0号柴油", "升");
            fuel5.save();
            FuelType fuel6 = new FuelType(2, "CNG压缩天然气", "方");
            fuel6.save();
            FuelType fuel7 = new FuelType(2, "LNG液化天然气", "方");
            fuel7.save();
            FuelType fuel8 = new FuelType(3, "电动", "度");
            fuel8.save();
            editor.putBoolean("default_fuel",false);
            editor.apply();
        }
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // With "refuel" the query "classify < 3" keeps classify 1 and 2, so the seeded electric
        // row (classify 3) is left out.
        if (type!=null&&type.equals("refuel")){
            fuelTypeList = LitePal.where("classify < ? ","3").find(FuelType.class);
        }else{
            fuelTypeList=LitePal.findAll(FuelType.class);
        }
        fuelTypeAdapter=new FuelTypeAdapter(this,fuelTypeList);
        fuelListView.setAdapter(fuelTypeAdapter);
        fuelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen FuelType is put into the result intent as an extra, so it has to be a
                // type that Intent can carry.
                FuelType fuelType = (FuelType) fuelTypeAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("fuel_type", fuelType);
                setResult(RESULT_OK,intent);
                finish();
                // Passing 0 for both animations removes the exit transition; the home button at
                // the toolbar does the same after onBackPressed.
                FuelSelActivity.this.overridePendingTransition(0,0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(0,0);
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

}
