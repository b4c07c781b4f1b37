/*
 * Lets the user describe a new car, checks the entries and stores it as a LitePal Car row. The
 * form is filled partly by typing and partly by other screens: touching the brand field opens
 * CarBrandSelActivity, touching the fuel field opens FuelSelActivity, and touching the date field
 * opens a date dialog. onActivityResult writes each picker's answer back into the form. The
 * spinner listener and the brand result share two fields, brandOnTouch and logo. They decide
 * whether the brand field opens the picker or takes typed text, and which logo is saved. The save
 * action in the toolbar validates the form, rejects a name that is already stored, saves the car
 * and pushes it to the server when a user is logged in.
 */
package com.brirorel.carbuddy.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.CarType;
import com.brirorel.carbuddy.model.FuelType;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class CarAddActivity extends AppCompatActivity {

    /**
     * Request code for the brand picker. REQUEST_CODE + 1 is used for the fuel picker, and
     * onActivityResult tells the two answers apart by these values.
     */
    private static final int REQUEST_CODE = 1;

    private EditText et_name;
    private EditText et_brand;
    private Spinner car_type;
    private EditText fuel_type;
    private EditText card;
    private EditText card_date;
    private EditText remark;
    private ImageView iv_brand_sel;
    /**
     * While true, a touch on the brand field opens the brand picker and is consumed, so the field
     * can't be typed into. The spinner sets it to false for trucks and motorbikes, and a brand
     * result without a car type also sets it to false, so the user can then type a brand.
     */
    private boolean brandOnTouch = true;
    /**
     * Asset path of the logo saved with the car. It is set by the truck or motorbike choice or by
     * the brand picker's result, and stays null if neither has run.
     */
    private String logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        et_name = findViewById(R.id.et_name);
        et_brand = findViewById(R.id.et_brand);
        iv_brand_sel = findViewById(R.id.iv_brand_sel);
        remark = findViewById(R.id.et_remark);
        card = findViewById(R.id.et_card);
        card_date = findViewById(R.id.et_card_date);

        car_type = findViewById(R.id.car_type);
        fuel_type = findViewById(R.id.fuel_type);

        car_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                // 0:轿车 1:卡车 2:摩托车
                switch (pos) {
                    // Cars get their brand from the picker: the hint asks the user to choose and
                    // the selector icon is shown. Brand text and logo from an earlier pick are
                    // kept.
                    case 0:
                        et_brand.setHint("请选择");
                        iv_brand_sel.setVisibility(View.VISIBLE);
                        brandOnTouch = true;
                        break;
                    // Trucks, like motorbikes below, use a fixed logo and a typed brand, so the
                    // selector icon is hidden and touches reach the field as normal input.
                    case 1:
                        et_brand.setText("");
                        logo = "logo/truck_logo.jpg";
                        et_brand.setHint("请输入");
                        iv_brand_sel.setVisibility(View.INVISIBLE);
                        brandOnTouch = false;
                        break;
                    // Motorbikes use a fixed logo and a typed brand. Text left from an earlier
                    // pick is cleared.
                    case 2:
                        et_brand.setText("");
                        logo = "logo/motorbike_logo.jpg";
                        et_brand.setHint("请输入");
                        iv_brand_sel.setVisibility(View.INVISIBLE);
                        brandOnTouch = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        Calendar c = Calendar.getInstance();
        // The dialog is built once and opens at today's date. onDateSet gets a zero-based month,
        // so the month is raised by one and both month and day are padded to two digits.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        String m, d;
                        String date;
                        //月份是从0开始的  所以要+1
                        if ((i1 + 1) < 10)
                            m = "0" + (i1 + 1);
                        else
                            m = String.valueOf(i1 + 1);
                        if (i2 < 10)
                            d = "0" + i2;
                        else
                            d = String.valueOf(i2);

                        // Year, month and day are joined with dashes. For example, month index 2
                        // and day 5 give "-03-05" after the year.
                        date = i + "-" + m + "-" + d;
                        card_date.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        // Returning true for every touch keeps the field from taking focus or showing the
        // keyboard, so the date can only come from the dialog. The dialog is opened only on
        // ACTION_DOWN, so one tap shows it once.
        card_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    datePickerDialog.show();
                }
                return true;
            }
        });

        et_brand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //获取监听到的触摸事件
                int action = motionEvent.getAction();

                // When brandOnTouch is false, returning false hands the touch back to the EditText
                // so it behaves as a normal text field.
                if (brandOnTouch) {
                    // 触摸事件触发
                    if (action == MotionEvent.ACTION_DOWN) {
                        Intent intent = new Intent(CarAddActivity.this, CarBrandSelActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The fuel field is always filled by FuelSelActivity. As with the date field, every touch
        // is consumed so the field can't be typed into.
        fuel_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //获取监听到的触摸事件
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(CarAddActivity.this, FuelSelActivity.class);
                    startActivityForResult(intent, REQUEST_CODE + 1);
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // 品牌车型选择回调
            if (requestCode == REQUEST_CODE) {
                CarType carType = (CarType) intent.getSerializableExtra("car_type");
                String car_series_name = intent.getStringExtra("car_series_name");
                String car_brand_name = intent.getStringExtra("car_brand_name");
                // A concrete car type gives both the brand text and the fuel. The label "0号"
                // becomes diesel, the labels 89 to 98 become petrol, and any other label becomes
                // electric. A null label leaves the fuel field unchanged.
                if (carType != null) {
                    et_brand.setText(carType.getName());
                    if (carType.getFuel_label() != null) {
                        switch (carType.getFuel_label()) {
                            case "0号":
                                fuel_type.setText(carType.getFuel_label() + "柴油");
                                break;
                            case "89号":
                            case "92号":
                            case "95号":
                            case "98号":
                                fuel_type.setText(carType.getFuel_label() + "汽油");
                                break;
                            default:
                                fuel_type.setText("电动");
                                break;
                        }
                    }
                } else {
                    // With no car type, the series name is used before the brand name. The picker
                    // is then switched off and the field focused, so the user can finish the model
                    // by typing.
                    if (car_series_name == null) {
                        et_brand.setText(car_brand_name);
                    } else {
                        et_brand.setText(car_series_name);
                    }
                    brandOnTouch = false;
                    et_brand.requestFocus();
                }
                // Every accepted brand result replaces the logo, even with null, including a logo
                // set earlier by the truck or motorbike choice.
                logo = intent.getStringExtra("car_logo");
            }
            // 燃料类型选择回调
            else if (requestCode == REQUEST_CODE + 1) {
                FuelType type = (FuelType) intent.getSerializableExtra("fuel_type");
                fuel_type.setText(type.getName());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.check:
                // Name, brand and fuel are checked in that order. The first empty one shows a
                // toast, takes focus and returns false, and nothing is saved.
                if (et_name.getText().toString().equals("")) {
                    Toast.makeText(this, "车辆名称不能为空", Toast.LENGTH_SHORT).show();
                    et_name.requestFocus();
                    return false;
                } else if (et_brand.getText().toString().equals("")) {
                    Toast.makeText(this, "品牌车型不能为空", Toast.LENGTH_SHORT).show();
                    et_brand.requestFocus();
                    return false;
                } else if (fuel_type.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请选择燃料类型", Toast.LENGTH_SHORT).show();
                    fuel_type.requestFocus();
                    return false;
                } else {
                    Car save_car = new Car();
                    // The car type is stored as the spinner position, 0 to 2 in the order given by
                    // the listener above.
                    save_car.setCar_type(car_type.getSelectedItemPosition());
                    save_car.setName(et_name.getText().toString());
                    save_car.setBrand_type(et_brand.getText().toString());
                    save_car.setFuel_type(fuel_type.getText().toString());
                    save_car.setCard(card.getText().toString());
                    save_car.setCard_date(card_date.getText().toString());
                    save_car.setRemark(remark.getText().toString());

                    // A random UUID with its dashes removed gives a 32-character hex id. Sync
                    // status 0, the current time and active 1 mark the new row for DataSyncUtils.
                    save_car.setUuid(UUID.randomUUID().toString().replace("-", ""));
                    save_car.setSync_status(0);
                    save_car.setSync_datetime(DateUtils.getNowDateTime());
                    save_car.setActive(1);
                    save_car.setLogo(logo);

                    // The name must not match any stored Car row exactly, whichever user the row
                    // belongs to. The check runs before save, so a duplicate never reaches the
                    // table.
                    List<Car> rs = LitePal.where("name=?", save_car.getName()).find(Car.class);
                    if (rs.size() > 0) {
                        Toast.makeText(this, "车辆名称已存在，不能重复添加！", Toast.LENGTH_SHORT).show();
                        et_name.requestFocus();
                        return false;
                    }
                    // If the local save fails, the screen stays open so the user can retry. The
                    // server is only contacted after a successful save.
                    if (!save_car.save()) {
                        Toast.makeText(this, "添加车辆失败，请重试！", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // The server copy is sent with the "add" action only for a logged-in user. The
                    // local row exists either way.
                    if (UserUtil.check_login(this)) {
                        DataSyncUtils.putUsrCar(this, UserUtil.getUserOpenid(this), save_car, "add");
                    }
                    Toast.makeText(this, "添加车辆成功！", Toast.LENGTH_SHORT).show();

                    // The caller gets the saved Car under the key "name" along with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("name", save_car);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
        // After a successful save the switch breaks out here, so the superclass also sees the
        // check item once finish() has been called.
        return super.onOptionsItemSelected(item);
    }
}
