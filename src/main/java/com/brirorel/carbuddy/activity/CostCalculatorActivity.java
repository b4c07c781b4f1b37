/*
 * Estimates the fuel cost of a distance as mileage ÷ 100 × consumption per 100 × fuel price, shown
 * to two decimals. On open, the price comes from the "price1" preference, the consumption comes
 * from DataUtils.getCarAverageFuel for the car stored under "sel_car_id", the mileage is set to
 * 100, and a first result is shown. The button recomputes the result from whatever the three
 * fields hold.
 */
package com.brirorel.carbuddy.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.utils.DataUtils;

import java.text.DecimalFormat;

public class CostCalculatorActivity extends AppCompatActivity {
    /**
     * The "0.00" pattern always gives two decimals. For example, 60 formats as "60.00" and 7.456
     * as "7.46".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
    private Button but_cal;
    private TextView result;
    private SharedPreferences pref;
    private EditText mileage;
    private EditText price;
    private EditText average_fuel;
    private String car_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_calculator);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        pref = getSharedPreferences("data", MODE_PRIVATE);
        mileage = findViewById(R.id.mileage);
        price = findViewById(R.id.price);
        average_fuel = findViewById(R.id.average_fuel);
        but_cal = findViewById(R.id.but_cal);
        result = findViewById(R.id.result);
        // With no stored price the field shows "0.0", and every result is 0.00 until a price is
        // entered.
        price.setText(String.valueOf(pref.getFloat("price1", 0)));
        car_id = pref.getString("sel_car_id", "");
        average_fuel.setText(Float.toString(DataUtils.getCarAverageFuel(car_id)));
        mileage.setText("100");
        // Because the mileage starts at 100, mileage ÷ 100 is 1 and the first result is just
        // consumption × price. For example, 8.0 × 7.5 gives "60.00".
        result.setText(decimalFormat.format(DataUtils.getCarAverageFuel(car_id) * pref.getFloat("price1", 0)));
        but_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The value is read from the three fields in this order: mileage, consumption,
                    // price. For example, 250, 8 and 7.5 give 250/100 × 8 × 7.5 = 150.00. An empty
                    // or non-numeric field makes parseFloat throw, which is caught and shown as a
                    // toast while the old result stays.
                    result.setText(decimalFormat.format(Float.parseFloat(mileage.getText().toString()) / 100 * Float.parseFloat(average_fuel.getText().toString()) * Float.parseFloat(price.getText().toString())));
                } catch (Exception e) {
                    Toast.makeText(CostCalculatorActivity.this, "输入有误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the system back button.
                onBackPressed();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
