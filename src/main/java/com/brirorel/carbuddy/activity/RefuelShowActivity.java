/*
 * Shows one stored refuel record, looked up by the "mr_id" extra, as read-only table rows plus a
 * horizontal photo strip, and lets the user edit or delete it from the toolbar. getData loads the
 * record through LitePal and fills every view. It runs once from onCreate and again each time the
 * edit screen returns RESULT_OK, which also sets saveok. On home or back, saveok decides whether
 * the reloaded record is handed back to the caller with type "edit". A delete, made here or on the
 * edit screen, returns type "del" and closes this screen.
 */
package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.UriAdapter;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.utils.AdUtils;
import com.brirorel.carbuddy.utils.CommUtils;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RefuelShowActivity extends AppCompatActivity {
    private ViewGroup ad_container;
    /**
     * Bound once in onCreate; getData writes to all of them, so it must not run before these
     * lookups.
     */
    private TextView tv_date, tv_mileage, tv_money, tv_rel_money, tv_payment, tv_dis_money, tv_remark, tv_station, tv_price, tv_litre, tv_isfull, tv_fuel_type, tv_average_fuel, tv_average_money;
    private RecyclerView photo_list;
    private UriAdapter mAdapter;
    private ImageView iv_error;
    private TableRow tr_remark, tr_photo, tr_average, tr_average_money, tr_payment;
    /**
     * Record from the latest getData call; the delete handler reads its uuid after the row is
     * gone, and it is returned as the "master" extra, so a reload after an edit hands back the
     * edited values.
     */
    private Master masterRecord;
    /**
     * Row id of the record, 0 when the caller passes no "mr_id" extra.
     */
    private long mr_id;
    /**
     * Set only after an edit screen returns RESULT_OK, and never reset, so every later exit
     * reports an edit.
     */
    private boolean saveok = false;
    /**
     * Starts empty so the adapter gets an empty list when the record has no photos.
     */
    private List<String> picNames = new ArrayList<>();
    /**
     * Two fixed decimals, e.g. 14.5 is shown as "14.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tv_date = findViewById(R.id.tv_date_value);
        tv_mileage = findViewById(R.id.tv_mileage_value);
        tv_money = findViewById(R.id.tv_money_value);
        tv_rel_money = findViewById(R.id.tv_rel_money_value);
        tv_payment = findViewById(R.id.tv_payment_value);
        tv_dis_money = findViewById(R.id.tv_dis_money_value);
        tv_remark = findViewById(R.id.tv_remark_value);
        tv_station = findViewById(R.id.tv_station_value);
        tv_price = findViewById(R.id.tv_price_value);
        tv_litre = findViewById(R.id.tv_litre_value);
        tv_isfull = findViewById(R.id.tv_isfull);

        iv_error = findViewById(R.id.iv_error);

        tv_fuel_type = findViewById(R.id.tv_fuel_value);
        tv_average_fuel = findViewById(R.id.tv_average_fuel_value);
        tv_average_money = findViewById(R.id.tv_average_money_value);
        ad_container = findViewById(R.id.ad_container);
        photo_list = findViewById(R.id.photo_list);
        tr_remark = findViewById(R.id.tr_remark);
        tr_photo = findViewById(R.id.tr_photo);
        tr_average = findViewById(R.id.tr_average);
        tr_average_money = findViewById(R.id.tr_averageMoney);
        tr_payment = findViewById(R.id.tr_payment);
        mr_id = getIntent().getLongExtra("mr_id", 0);
        // Must follow all the findViewById calls above, since getData fills those views.
        getData();
        AdUtils.TTBannerAd(this, ad_container, "945276212", this, 0, 260);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getData() {
        masterRecord = LitePal.find(Master.class, mr_id);
        // Keeps the first 16 characters, so the stored date string must be at least that long.
        tv_date.setText(masterRecord.getDate().substring(0, 16));
        // The distance unit comes from the default shared preferences, with a built-in fallback
        // when unset.
        tv_mileage.setText(masterRecord.getMileage() + PreferenceManager.getDefaultSharedPreferences(this).getString("length_unit", "公里"));
        tv_money.setText("￥"+ masterRecord.getMoney());
        // Only the in-memory object changes; nothing here saves it. Example: money 300 with
        // rel_money 0 shows 300 paid and a discount of 0.00.
        if (masterRecord.getRel_money() == 0)
        {   //实付金额为0时按应付金额处理
            masterRecord.setRel_money(masterRecord.getMoney());
        }
        tv_rel_money.setText("￥" + masterRecord.getRel_money());
        // Discount is money minus rel_money, e.g. 300 - 285.5 = 14.5, shown as "14.50".
        tv_dis_money.setText("￥" + decimalFormat.format(masterRecord.getMoney() - masterRecord.getRel_money()));

        // TextUtils.isEmpty is true for both null and "", so either hides the payment row.
        if (TextUtils.isEmpty(masterRecord.getPayment()))
        {
            tr_payment.setVisibility(View.GONE);
        }
        else
        {
            tv_payment.setText(masterRecord.getPayment());
            tr_payment.setVisibility(View.VISIBLE);
        }

        tv_fuel_type.setText(masterRecord.getFuel_type());
        // Cleared first so a reload never keeps the previous station name when the new lookup
        // finds nothing.
        tv_station.setText("");
        if (!(masterRecord.getStation_id() == null))
        {   //获取加油站的名称
            // The record stores the station's uuid, not its row id. If no station matches, the
            // station text stays empty.
            Station station = LitePal.where("uuid = ?", masterRecord.getStation_id()).findFirst(Station.class);
            if (!(station == null)) {
                tv_station.setText(station.getName());
            }
        }
        // The fuel type picks the price and quantity unit suffixes. The three non-liquid types
        // hide the average-fuel row; any other type shows it.
        if (masterRecord.getFuel_type().equals("CNG压缩天然气"))
        {
            tv_price.setText(masterRecord.getPrice() + "元/方");
            tv_litre.setText(String.valueOf(masterRecord.getLitre()) + "方");
            tr_average.setVisibility(View.GONE);
        }
        else if (masterRecord.getFuel_type().equals("LNG液化天然气"))
        {
            tv_price.setText(masterRecord.getPrice() + "元/公斤");
            tv_litre.setText(String.valueOf(masterRecord.getLitre()) + "公斤");
            tr_average.setVisibility(View.GONE);
        }
        else if (masterRecord.getFuel_type().equals("电动"))
        {
            tr_average.setVisibility(View.GONE);
            tv_price.setText(masterRecord.getPrice() + "元/度");
            tv_litre.setText(String.valueOf(masterRecord.getLitre()) + "度");
        }
        else
        {
            tr_average.setVisibility(View.VISIBLE);
            tv_price.setText(masterRecord.getPrice() + "元/升");
            tv_litre.setText(String.valueOf(masterRecord.getLitre()) + "升");
        }
        // Consumption unit text comes from the "fuel_eff" preference.
        tv_average_fuel.setText(masterRecord.getAverage_fuel()+ PreferenceManager.getDefaultSharedPreferences(this).getString("fuel_eff", "升/百公里"));
        // An average of exactly 0 means no consumption figure, so the error icon is shown; tapping
        // it explains that consumption is computed between two consecutive full fills.
        if (masterRecord.getAverage_fuel() != 0) {
            iv_error.setVisibility(View.GONE);
        } else {
            iv_error.setVisibility(View.VISIBLE);
        }
        // Marks a full-tank fill, which the consumption note above depends on.
        if (masterRecord.isFull()) {
            tv_isfull.setVisibility(View.VISIBLE);

        } else {

            tv_isfull.setVisibility(View.GONE);
        }
        tv_average_money.setText(decimalFormat.format(masterRecord.getAverage_money()) + "元/" + PreferenceManager.getDefaultSharedPreferences(this).getString("length_unit", "公里"));
        // Re-registered on every getData call; the new listener replaces the old one.
        iv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "连续两次加满油之间计算车辆油耗!", Toast.LENGTH_LONG).show();
            }
        });
        if (TextUtils.isEmpty(masterRecord.getRemark())) {
            tr_remark.setVisibility(View.GONE);
        } else {
            tr_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(masterRecord.getRemark());
        }
        // Photos are stored as one comma-separated string of names and split into picNames.
        if (TextUtils.isEmpty(masterRecord.getPhotos())) {

            tr_photo.setVisibility(View.GONE);

        } else {
            tr_photo.setVisibility(View.VISIBLE);
            picNames = CommUtils.stringToList(masterRecord.getPhotos(), ",");
        }
        // A fresh layout manager and adapter are built on every getData call, replacing the
        // previous ones.
        photo_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mAdapter = new UriAdapter(this, picNames);
        photo_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new UriAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The adapter is told the current position before the viewer opens with the
                // picture name at that position.
                mAdapter.setCurrentPosition(position);
                Intent intent = new Intent(RefuelShowActivity.this, PhotoViewActivity.class);
                intent.putExtra("picName", picNames.get(position));
                startActivity(intent);
            }
        });
    }
    //toolbar 相关控制
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar_show menu supplies the edit and delete items handled below.
        getMenuInflater().inflate(R.menu.toolbar_show, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // setResult must come before onBackPressed, which finishes the activity; without
                // an edit the caller gets no result data.
                if (saveok)
                { //数据修改了返回结果码
                    Intent intent = new Intent();
                    intent.putExtra("master", masterRecord);
                    intent.putExtra("type", "edit");
                    setResult(RESULT_OK, intent);
                }
                onBackPressed();
                return true;
            case R.id.edit:
                Intent intent = new Intent(RefuelShowActivity.this, RefuelEditActivity.class);
                intent.putExtra("mr_id", mr_id);
                // The request code is not checked in onActivityResult. Any RESULT_OK from any
                // child triggers a reload, except a reported delete, which closes this screen.
                startActivityForResult(intent, 1);
                return true;
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("删除");
                builder.setMessage("确定要删除此信息吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing follows unless at least one row was actually deleted; otherwise
                        // the dialog just closes.
                        if (LitePal.delete(Master.class, mr_id)>0)
                        {
                            Toast.makeText(RefuelShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // A logged-in user's delete is pushed through DataSyncUtils with
                            // "del"; otherwise a DeleteObj holding the record uuid and type "mr"
                            // is saved locally.
                            if (UserUtil.check_login(RefuelShowActivity.this)) {
                                DataSyncUtils.putUsrMr(RefuelShowActivity.this, UserUtil.getUserOpenid(RefuelShowActivity.this), masterRecord, "del");
                            } else {
                                DeleteObj obj = new DeleteObj();
                                obj.setUuid(masterRecord.getUuid());
                                obj.setType("mr");
                                obj.save();
                            }
                            // A delete result carries no "master" extra; the caller tells it apart
                            // by type "del".
                            Intent intent = new Intent();
                            intent.putExtra("type", "del");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Same result handling as the home button; keep both branches in step.
                if (saveok)
                {
                    Intent intent = new Intent();
                    intent.putExtra("master", masterRecord);
                    intent.putExtra("type", "edit");
                    setResult(RESULT_OK, intent);
                }
                onBackPressed();
                return true;
        }
        // Keys other than back are not consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A record deleted on its edit screen closes this screen too.
        if (resultCode == RESULT_OK && data != null && "del".equals(data.getStringExtra("type"))) {
            // Forwards the edit screen's intent unchanged, so the caller also sees type "del".
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Any other RESULT_OK reloads from the database and marks the record as changed for the
        // eventual exit.
        if (resultCode == RESULT_OK) {
            getData();
            saveok = true;
        }
    }
}
