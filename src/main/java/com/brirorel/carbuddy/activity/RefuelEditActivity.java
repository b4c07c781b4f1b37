/*
 * Edits, adds or deletes one Master record of the selected car, with the date, mileage, fuel type,
 * price, money, paid amount, litres, station, payment, flags and photos kept in the record and its
 * form fields. onCreate loads the record named by the intent, or builds a new one, then fills the
 * form and wires touch handlers and text watchers. The touch handlers launch picker screens with
 * request codes 1 to 3, and onActivityResult writes the picked values back into fuelType,
 * station_id and the form. On save, onOptionsItemSelected validates the fields and copies them
 * into masterRecord. For fuel class 1 it also recomputes the averages of this record and of the
 * next one, then saves with LitePal and pushes to the server when the user is logged in. Delete
 * removes the local row and either pushes the deletion or queues a DeleteObj.
 */
package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.UriAdapter;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.FuelType;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.utils.AssetsUtils;
import com.brirorel.carbuddy.utils.CommUtils;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

/**
 * Adds, edits or deletes one refuel record (ChargeEditActivity: one charge record). Money, price
 * and litres recompute each other as the user types. On save, the fields are validated, and
 * consumption averages are recomputed for this record and the next full fill of the same class.
 */
public class RefuelEditActivity extends AppCompatActivity {

    private TextView tv_car_name;
    private TextView tv_last_mileage;
    /**
     * Label views whose unit text is switched by fuel type, both in onCreate and after a fuel type
     * is picked.
     */
    private TextView tl_liters;
    private TextView tl_mileage;
    private TextView tl_price;

    private EditText et_date;
    private EditText et_time;
    private EditText et_mileage;
    private EditText et_fuel_type;
    private EditText et_price;
    private EditText et_money;
    private EditText et_rel_money;
    private EditText et_payment;
    private EditText et_station;
    private EditText et_liters;
    private EditText et_remark;

    /**
     * Full-tank flag. Consumption averages are only computed between two records that both have it
     * set.
     */
    private Switch isfull;
    /**
     * When checked, the saved record's average fuel and money are forced to 0.
     */
    private Switch isWarn;

    private ImageView iv_brand_logo;
    private ImageView iv_refuel_date;
    private ImageView iv_refuel_time;
    private ImageView iv_fuel_type;

    private ImageView iv_station;

    private ImageView iv_addphoto;
    private RecyclerView photo_list;

    /**
     * Uuid of the chosen station, written to the record on save. It stays null unless the stored
     * station is still found or a station is picked.
     */
    private String station_id;

    private String station_address;
    private String type_name;

    private Car car;
    /**
     * Mileage DataUtils reports as the car's latest. It is used only for the mileage field's hint.
     */
    private long lastMileage;
    private long historyMileage;
    /**
     * The record being edited. An id of 0 means it has not been saved yet, and several branches
     * key off that.
     */
    private Master masterRecord;
    private Master lastMasterRecord;
    private FuelType fuelType;
    private String fuel_type;
    private Long dimension_id;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private File cameraSavePath;
    /**
     * Photo file names split from the record's comma-joined photos string. They are joined back on
     * save and passed to putPics when logged in.
     */
    private List<String> picNames = new ArrayList<>();
    /**
     * The classify a record of this screen is saved with.
     */
    protected String classify = "refuel";


    /**
     * Two decimals with no forced leading zero, so 0.5 formats as ".50" and 300 / 7.5 formats as
     * "40.00". Float.parseFloat reads both forms back.
     */
    DecimalFormat decimalFormat = new DecimalFormat(".00");
    /**
     * Rounds average consumption to two places before it is parsed back to float, so 7.4963
     * becomes "7.50" and then 7.5.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private UriAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form from masterRecord. The record must exist or be created before the title,
        // fields, car and fuel type lookups below, since they all read from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_add_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        View decorView = getWindow().getDecorView();
        // A light status bar makes the system draw dark status icons over the toolbar.
        int options = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(options);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");

        // The "data" preferences supply sel_car_id, the car a new record is attached to.
        pref = getSharedPreferences("data", Context.MODE_PRIVATE);

        iv_brand_logo = findViewById(R.id.iv_brand_logo);
        tv_car_name = findViewById(R.id.tv_car_name);

        et_date = findViewById(R.id.et_date);
        et_time = findViewById(R.id.et_time);
        et_mileage = findViewById(R.id.et_mileage);
        et_fuel_type = findViewById(R.id.et_fuel_type);
        tl_price = findViewById(R.id.tv_price);
        et_price = findViewById(R.id.et_price);
        et_money = findViewById(R.id.et_money);
        et_rel_money = findViewById(R.id.et_rel_money);
        et_payment = findViewById(R.id.et_payment);
        et_liters = findViewById(R.id.et_liters);
        tl_liters = findViewById(R.id.tv_litre);
        et_station = findViewById(R.id.et_station);
        et_remark = findViewById(R.id.et_remark);

        isfull = findViewById(R.id.isfull);
        isWarn = findViewById(R.id.isWarn);

        iv_refuel_date = findViewById(R.id.iv_refuel_date);
        iv_refuel_time = findViewById(R.id.iv_refuel_time);
        iv_fuel_type = findViewById(R.id.iv_fuel_type);
        iv_station = findViewById(R.id.iv_station);

        // The record id comes from the "mr_id" extra. A missing extra or id 0 finds no record, and
        // a new one of the selected car is made, dated now.
        masterRecord = LitePal.find(Master.class, getIntent().getLongExtra("mr_id", 0));
        if (masterRecord == null) {
            masterRecord = new Master();
            masterRecord.setUuid(DataUtils.getUUID());
            masterRecord.setCar_id(pref.getString("sel_car_id", ""));
            // Stored as date, a space, time and ":00", so seconds are always zero. Save writes the
            // same shape from the two fields.
            masterRecord.setDate(dateFormat.format(c.getTime()) + " " + tf.format(c.getTime()) + ":00");
            // Charge screens use the electric type. Otherwise the type is copied from the selected
            // car, which requires a Car row with that uuid.
            masterRecord.setFuel_type(classify.equals("charge") ? "电动" : LitePal.where("uuid = ?", masterRecord.getCar_id()).findFirst(Car.class).getFuel_type());
        }
        // The photo list is read before any field is filled, so it reflects the stored record.
        picNames = CommUtils.stringToList(masterRecord.getPhotos(), ",");
        getSupportActionBar().setTitle(classify.equals("charge") ? R.string.record_charge : R.string.record_refuel);

        // The stored date string is parsed once per field and split into its date part and its
        // HH:mm part.
        et_date.setText(dateFormat.format(DateUtils.parseStringDate(masterRecord.getDate())));
        et_time.setText(tf.format(DateUtils.parseStringDate(masterRecord.getDate())));

        et_mileage.setText(String.valueOf(masterRecord.getMileage()));
        et_money.setText(String.valueOf(masterRecord.getMoney()));
        // A paid amount of 0 is treated as not recorded, so the field shows the full money
        // instead.
        if (masterRecord.getRel_money() == 0f) {
            et_rel_money.setText(String.valueOf(masterRecord.getMoney()));
        }else {
            et_rel_money.setText(String.valueOf(masterRecord.getRel_money()));
        }
        et_payment.setText(masterRecord.getPayment());
        et_price.setText(String.valueOf(masterRecord.getPrice()));
        et_liters.setText(String.valueOf(masterRecord.getLitre()));
        if (masterRecord.getId() == 0) {
            // A new record starts with empty numbers, so the hints show.
            et_mileage.setText("");
            et_money.setText("");
            et_rel_money.setText("");
            et_price.setText("");
            et_liters.setText("");
        }
        historyMileage = masterRecord.getMileage();

        // The station name is shown only if a Station with the stored uuid still exists. Only then
        // is station_id filled.
        if (masterRecord.getStation_id() != null) {
            Station station = LitePal.where("uuid = ?", masterRecord.getStation_id()).findFirst(Station.class);
            if (station != null) {
                et_station.setText(station.getName());
                station_id = station.getUuid();
            }
        }

        et_remark.setText(masterRecord.getRemark());

        et_fuel_type.setText(masterRecord.getFuel_type());


        // The unit labels follow the fuel type: CNG is priced per cubic metre, LNG per kilogram,
        // electric per kWh, and every other type per litre.
        if (masterRecord.getFuel_type().equals("CNG压缩天然气")) {
            tl_price.setText("单价(元/方)");
            tl_liters.setText("容量(方)");
        } else if (masterRecord.getFuel_type().equals("LNG液化天然气")) {
            tl_price.setText("单价(元/公斤)");
            tl_liters.setText("容量(公斤)");
        } else if (masterRecord.getFuel_type().equals("电动")) {
            tl_price.setText("单价(元/度)");
            tl_liters.setText("电量(度)");
        } else {
            tl_price.setText("单价(元/升)");
            tl_liters.setText("油量(升)");
        }

        isfull.setChecked(masterRecord.isFull());
        isWarn.setChecked(masterRecord.isWarn());

        // The car supplies the logo and name in the header. This lookup also requires the record's
        // car uuid to match a Car row.
        car = LitePal.where("uuid = ?",  masterRecord.getCar_id()).findFirst(Car.class);
        // fuelType is looked up from the record's fuel type. It changes when the user picks a type
        // (request code 1), and gives fuel_class on save.
        fuelType = LitePal.where("name = ?", masterRecord.getFuel_type()).findFirst(FuelType.class);
        // Logos are asset bitmaps. For car_type 0, a .jpg name is swapped to .png before loading,
        // and other types use the name as stored.
        if (car.getLogo() != null) {
            String logo = car.getLogo();
            if (car.getCar_type()==0){
                if (logo.contains(".jpg")) {
                    logo=logo.replace(".jpg", ".png");
                }
            }
            iv_brand_logo.setImageBitmap(AssetsUtils.getAssetsBitmap(this, logo));
        }
        tv_car_name.setText(car.getName());


        // Fallback when the record's fuel type name has no FuelType row. Classify is 2 for CNG/LNG,
        // 3 for electric and 1 for everything else, measured in litres.
        if (fuelType == null) {
            if (masterRecord.getFuel_type().equals("CNG压缩天然气")) {
                fuelType = new FuelType(2, masterRecord.getFuel_type(), "方");
            } else if (masterRecord.getFuel_type().equals("LNG液化天然气")) {
                fuelType = new FuelType(2, masterRecord.getFuel_type(), "公斤");
            } else if (masterRecord.getFuel_type().equals("电动")) {
                fuelType = new FuelType(3, masterRecord.getFuel_type(), "度");
            } else {
                fuelType = new FuelType(1, masterRecord.getFuel_type(), "升");
            }
        }

        // Used only as the mileage hint. Real mileage validation happens in DataUtils.checkMileage
        // on save.
        lastMileage = DataUtils.getLastMileage(masterRecord.getCar_id());
        et_mileage.setHint("上次里程为" + lastMileage);


        // Both pickers open at the current date and time, not at the record's stored date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(RefuelEditActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so index 2 becomes 3 and is padded to "03".
                // Day 7 likewise becomes "07", giving the yyyy-MM-dd form parsed on save.
                month = month + 1;
                String m = month < 10 ? "0" + month : String.valueOf(month);
                String d = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                String date = year + "-" + m + "-" + d;
                et_date.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // 24-hour picker. Hour 9 and minute 5 produce "09:05", which matches the HH:mm format used
        // everywhere else.
        TimePickerDialog timePickerDialog = new TimePickerDialog(RefuelEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String h = String.valueOf(hourOfDay);
                if (hourOfDay < 10) {
                    h = "0" + h;
                }
                String m = String.valueOf(minute);
                if (minute < 10) {
                    m = "0" + m;
                }
                et_time.setText(h + ":" + m);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

        // Each touch listener reacts only to ACTION_DOWN and returns true for every event.
        // Consuming the touch keeps the field itself from taking it, so the dialog or picker
        // screen is the only way to change the value.
        et_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    datePickerDialog.show();
                }
                return true;
            }
        });

        et_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    timePickerDialog.show();
                }
                return true;
            }
        });

        // Request code 1 is answered in onActivityResult with a FuelType extra. Transitions are
        // turned off in both directions of the switch.
        et_fuel_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(RefuelEditActivity.this, FuelSelActivity.class);
                    startActivityForResult(intent, 1);
                    RefuelEditActivity.this.overridePendingTransition(0,0);
                }
                return true;
            }
        });

        // The station list opens in select mode for refuel stations. Code 2 returns a Station,
        // which may still lack a uuid.
        et_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(RefuelEditActivity.this, StationListActivity.class);
                    intent.putExtra("event", "select");
                    intent.putExtra("type", "refuel");
                    startActivityForResult(intent, 2);
                    RefuelEditActivity.this.overridePendingTransition(0,0);
                }
                return true;
            }
        });

        // The common list opens in select mode for payments. Code 3 returns a Dimension whose name
        // fills the field.
        et_payment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(RefuelEditActivity.this, CommonListActivity.class);
                    intent.putExtra("event", "select");
                    intent.putExtra("type", "payment");
                    startActivityForResult(intent, 3);
                    RefuelEditActivity.this.overridePendingTransition(0,0);
                }
                return true;
            }
        });

        // 编辑框关联
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hasFocus check means only typing in this field drives the others. When the
                // listener sets text on another field, that field's own watcher sees it unfocused
                // and does nothing, so the watchers never loop.
                if (et_money.hasFocus()) {
                    if (!et_money.getText().toString().isEmpty()) {
                        // Price wins when it is filled: litres = money / price, so 300 and 7.5
                        // give "40.00". Only when price is empty is price solved from litres
                        // instead.
                        if (!et_price.getText().toString().isEmpty()) {
                            try {
                                et_liters.setText(decimalFormat.format((Float.parseFloat(et_money.getText().toString()) / Float.parseFloat(et_price.getText().toString()))));
                            }catch (Exception e){
                                Toast.makeText(RefuelEditActivity.this, "输入有误！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!et_liters.getText().toString().isEmpty()) {
                                try {
                                    et_price.setText(decimalFormat.format(Float.parseFloat(et_money.getText().toString()) / Float.parseFloat(et_liters.getText().toString())));
                                }catch (Exception e) {
                                    Toast.makeText(RefuelEditActivity.this, "输入有误！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The paid amount is overwritten to equal the money on every edit. A
                        // different paid amount has to be typed after the money.
                        et_rel_money.setText((et_money.getText().toString()));
                    }else{
                        // Clearing the money clears whichever field had been derived from it:
                        // litres when a price is present, otherwise the price.
                        if (!et_price.getText().toString().isEmpty()) {
                            et_liters.setText("");
                        } else {
                            if (!et_liters.getText().toString().isEmpty()) {
                                et_price.setText("");
                            }
                        }
                    }
                }
            }
        });
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the price re-derives litres from the money, but only when a money value
                // exists. Litres are not cleared when the price is emptied.
                if (et_price.hasFocus()) {
                    if (!et_price.getText().toString().isEmpty()) {
                        if (!et_money.getText().toString().isEmpty()) {
                            try {
                                et_liters.setText(decimalFormat.format((Float.parseFloat(et_money.getText().toString()) / Float.parseFloat(et_price.getText().toString()))));
                            }catch (Exception e){
                                    Toast.makeText(RefuelEditActivity.this, "输入有误！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        et_liters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing litres re-derives the price as money / litres. Unlike the other two
                // watchers, a parse failure here is ignored without a message.
                if (et_liters.hasFocus()) {
                    if (!et_liters.getText().toString().isEmpty()) {
                        if (!et_money.getText().toString().isEmpty()) {
                            try {
                                et_price.setText(decimalFormat.format((Float.parseFloat(et_money.getText().toString()) / Float.parseFloat(et_liters.getText().toString()))));
                            }catch (Exception e){
                            }
                        }
                    }
                }
            }
        });

        // Installs a VM policy built with no detections, replacing whatever VM policy was active
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);

        // Cancelled or failed picks change nothing. Each handled code expects its extra to be
        // present when the result is OK.
        if (resultCode == RESULT_OK){
            switch(requestCode){
                case 1: {
                    // The picked FuelType replaces the one looked up in onCreate. Its classify
                    // decides fuel_class and whether averages are computed on save.
                    fuelType = (FuelType) data.getSerializableExtra("fuel_type") ;
                    if (fuelType.getName().equals("CNG压缩天然气")) {
                        tl_price.setText("单价(元/方)");
                        tl_liters.setText("容量(方)");
                    } else if (fuelType.getName().equals("LNG液化天然气")) {
                        tl_price.setText("单价(元/公斤)");
                        tl_liters.setText("容量(公斤)");
                    } else if (fuelType.getName().equals("电动")) {
                        tl_price.setText("单价(元/度)");
                        tl_liters.setText("电量(度)");
                    } else {
                        tl_price.setText("单价(元/升)");
                        tl_liters.setText("油量(升)");
                    }
                    et_fuel_type.setText(fuelType.getName());
                    break;
                }
                case 2: {
                    // A station with no uuid is one the list returned without a stored row. It
                    // gets a new uuid, sync status 0 and a sync time, and is saved and pushed as
                    // "add" when logged in.
                    Station station = (Station) data.getSerializableExtra("station") ;
                    et_station.setText(station.getName());
                    if (TextUtils.isEmpty(station.getUuid())){
                        station.setUuid(DataUtils.getUUID());
                        station.setSync_status(0);
                        station.setSync_datetime(DateUtils.getNowDateTime());
                        if (station.save()){
                            if (UserUtil.check_login(this))
                                DataSyncUtils.putUsrStation(this, UserUtil.getUserOpenid(this), station, "add");
                        }
                    }
                    // station_id takes the uuid in both cases, the existing one or the newly
                    // assigned one.
                    station_id = station.getUuid();
                    break;
                }
                case 3: {
                    // Only the dimension's name is kept, as the payment text. This case then falls
                    // into default, which just breaks.
                    Dimension dimension = (Dimension) data.getSerializableExtra("dimension");
                    et_payment.setText(dimension.getName());
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new record (id 0) gets the save-only menu, and a stored record gets the edit menu.
        getMenuInflater().inflate(masterRecord.getId() == 0 ? R.menu.toolbar_save : R.menu.toolbar_record_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // R.id.check runs the validations in order, and the first failure toasts and returns false
        // with masterRecord untouched. R.id.delete asks for confirmation before removing the row.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.check:
                if (et_mileage.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入里程！", Toast.LENGTH_SHORT).show();
                    et_mileage.requestFocus();
                    return false;
                }

                // DataUtils.checkMileage receives the car, the typed mileage and the date parsed
                // from the date and time fields, so an edit to either is checked together with the
                // mileage.
                if (!DataUtils.checkMileage(masterRecord.getCar_id(), Float.parseFloat(et_mileage.getText().toString()), DateUtils.parseStringDate(et_date.getText().toString() + " " + et_time.getText().toString() + ":00"))) {
                    Toast.makeText(this, "时间或里程输入有误！", Toast.LENGTH_SHORT).show();
                    et_date.requestFocus();
                    return false;
                }

                if (et_fuel_type.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择燃料类型！", Toast.LENGTH_SHORT).show();
                    et_fuel_type.requestFocus();
                    return false;
                }

                // Price, money and paid amount must each be present and parse as a float before
                // anything is written to the record.
                if (et_price.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入单价！", Toast.LENGTH_SHORT).show();
                    et_price.requestFocus();
                    return false;
                } else {
                    try {
                        Float.parseFloat(et_price.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "单价输入有误，请检查！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                if (et_money.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入金额！", Toast.LENGTH_SHORT).show();
                    et_money.requestFocus();
                    return false;
                } else {
                    try {
                        Float.parseFloat(et_money.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "金额输入有误，请检查！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                if (et_rel_money.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入实付金额！", Toast.LENGTH_SHORT).show();
                    et_rel_money.requestFocus();
                    return false;
                } else {
                    try {
                        Float.parseFloat(et_rel_money.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "实付金额输入有误，请检查！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                // 有金额才有容量
                if (et_liters.getText().toString().isEmpty()) {
                    // 以金额，单价计算容量
                    et_liters.setText(decimalFormat.format(Float.parseFloat(et_money.getText().toString()) / Float.parseFloat(et_price.getText().toString())));

                } else {
                    // Typed litres are kept as entered and only checked for parsing, even if they
                    // differ from money / price.
                    try {
                        Float.parseFloat(et_liters.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "容量输入有误，请检查！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                // From here every field is copied into masterRecord. The averages below read the
                // new mileage, litres, money and full flag from it.
                masterRecord.setDate(et_date.getText().toString() + " " + et_time.getText().toString() + ":00");
                masterRecord.setMileage(Long.parseLong(et_mileage.getText().toString()));
                masterRecord.setPrice(Float.parseFloat(et_price.getText().toString()));
                masterRecord.setMoney(Float.parseFloat(et_money.getText().toString()));
                masterRecord.setRel_money(Float.parseFloat(et_rel_money.getText().toString()));
                masterRecord.setPayment(et_payment.getText().toString());
                masterRecord.setLitre(Float.parseFloat(et_liters.getText().toString()));

                masterRecord.setFull(isfull.isChecked());
                masterRecord.setWarn(isWarn.isChecked());
                masterRecord.setFuel_type(et_fuel_type.getText().toString());
                // Taken from fuelType rather than the text field, so a picked type and its class
                // stay consistent.
                masterRecord.setFuel_class(fuelType.getClassify());
                masterRecord.setClassify(classify);
                masterRecord.setStation_id(station_id);

                masterRecord.setRemark(et_remark.getText().toString());

                // The photo names are joined with commas, the same separator used when the record
                // was loaded.
                masterRecord.setPhotos(CommUtils.listToString(picNames,","));

                // A new record gets sync status 0, an edited one 1, and both a fresh sync time
                // before it is saved and pushed.
                String op = masterRecord.getId() == 0 ? "add" : "edit";
                masterRecord.setSync_status(op.equals("add") ? 0 : 1);
                masterRecord.setSync_datetime(DateUtils.getNowDateTime());
                // 计算油耗
                // 只计算燃油类
                if (fuelType.getClassify() == 1) {
                    // Averages are computed only for fuel class 1, and only when the record is not
                    // flagged as a warning.
                    if (!masterRecord.isWarn()) {
                        // DataUtils picks the record before this one from the record id, car, new
                        // mileage and class.
                        Master beforeFuelMasterRecord = DataUtils.getBeforeFuelMasterRecord(masterRecord.getId(), masterRecord.getCar_id(), masterRecord.getMileage(), fuelType.getClassify());
                        if (beforeFuelMasterRecord != null) {
                            // Both ends must be full fills. Average fuel is litres per 100 km over
                            // the gap, so 40 L after 500 km gives 8.0. Average money is per km, so
                            // 300 over 500 km gives 0.6. With no earlier record, the stored
                            // averages are left unchanged.
                            if (beforeFuelMasterRecord.isFull() && masterRecord.isFull()) {
                                masterRecord.setAverage_fuel(Float.parseFloat(df.format(masterRecord.getLitre() / (masterRecord.getMileage() - beforeFuelMasterRecord.getMileage()) * 100)));
                                masterRecord.setAverage_money(masterRecord.getMoney() / (masterRecord.getMileage() - beforeFuelMasterRecord.getMileage()));
                            } else {
                                masterRecord.setAverage_fuel(0);
                                masterRecord.setAverage_money(0);
                            }
                        }
                    } else {
                        masterRecord.setAverage_fuel(0);
                        masterRecord.setAverage_money(0);
                    }


                    // The next record of the same class after this mileage also depends on this
                    // one. Its averages are rebuilt with this record as the starting fill.
                    Master afterFuelMasterRecord = DataUtils.getAfterFuelMasterRecord(masterRecord.getCar_id(), masterRecord.getMileage(), fuelType.getClassify());
                    if (afterFuelMasterRecord != null) {
                        // The guard skips a following record at the same or lower mileage, which
                        // would give a zero or negative distance. For example, 45 L at 10600 after
                        // this record at 10000 gives 7.5.
                        if (masterRecord.getMileage() < afterFuelMasterRecord.getMileage()) {
                            if (afterFuelMasterRecord.isFull() && masterRecord.isFull()) {
                                afterFuelMasterRecord.setAverage_fuel(Float.parseFloat(df.format(afterFuelMasterRecord.getLitre() / (afterFuelMasterRecord.getMileage() - masterRecord.getMileage()) * 100)));
                                afterFuelMasterRecord.setAverage_money(afterFuelMasterRecord.getMoney() / (afterFuelMasterRecord.getMileage() - masterRecord.getMileage()));
                            } else {
                                afterFuelMasterRecord.setAverage_fuel(0);
                                afterFuelMasterRecord.setAverage_money(0);
                            }
                            // The neighbour is marked edited and saved, and pushed as "edit" when
                            // logged in, before this record's own save.
                            afterFuelMasterRecord.setSync_status(1);
                            afterFuelMasterRecord.setSync_datetime(DateUtils.getNowDateTime());
                            if (afterFuelMasterRecord.save())
                                if (UserUtil.check_login(this))
                                    DataSyncUtils.putUsrMr(this, UserUtil.getUserOpenid(this), afterFuelMasterRecord, "edit");
                        }

                    }
                }
                // On success the record is pushed with op "add" or "edit", its photos are uploaded
                // when logged in, and RESULT_OK tells the caller to refresh. A failed save keeps
                // the screen open with the entered values.
                if (masterRecord.save()) {
                    Toast.makeText(this, op.equals("add") ? "添加成功" : "修改成功", Toast.LENGTH_SHORT).show();
                    if (UserUtil.check_login(this)) {
                        DataSyncUtils.putUsrMr(this, UserUtil.getUserOpenid(this), masterRecord, op);
                        DataSyncUtils.putPics(this, picNames);
                    }
                    Intent intent = new Intent();
                    this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "修改失败，请重试!", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.delete:
                // Deletion happens only after the positive button is pressed. Cancelling just
                // dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("删除");
                builder.setMessage("确定要删除此信息吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As on the show screens: the server copy goes too, or a DeleteObj waits.
                        if (LitePal.delete(Master.class, masterRecord.getId()) > 0) {
                            Toast.makeText(RefuelEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            if (UserUtil.check_login(RefuelEditActivity.this)) {
                                DataSyncUtils.putUsrMr(RefuelEditActivity.this, UserUtil.getUserOpenid(RefuelEditActivity.this), masterRecord, "del");
                            } else {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(masterRecord.getUuid());
                                deleteObj.setType("mr");
                                deleteObj.save();
                            }
                            Intent intent = new Intent();
                            // The "del" type extra lets the caller tell a deletion from a save,
                            // since both return RESULT_OK.
                            intent.putExtra("type", "del");
                            RefuelEditActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                return true;
            default:
                // Other items, if any, go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
