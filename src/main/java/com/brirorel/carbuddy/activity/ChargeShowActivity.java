/*
 * Shows one charging record, a Master row looked up by the row id passed as "mr_id", in read-only
 * form. onCreate binds the views and calls getData, which reads the row and fills every field,
 * hiding the payment, remark and photo rows when those fields are empty. getData runs again
 * whenever the edit screen returns RESULT_OK, and that also sets saveok. The toolbar menu opens
 * the edit screen or deletes the row after a confirmation dialog, and the caller then gets type
 * "del". After a successful edit, leaving by the Up button or the back key hands the reloaded
 * record back with type "edit".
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

/**
 * 查看累计加油详情
 */
public class ChargeShowActivity extends AppCompatActivity {
    /**
     * Row id of the shown Master record; it defaults to 0 when the extra is missing.
     */
    private long mr_id;
    private TextView tv_date, tv_mileage, tv_money, tv_remark,tv_rel_money,tv_dis_money,tv_payment;
    private TextView tv_price, tv_litre, tv_isfull,tv_station,tv_average_fuel,tv_average_money;
    private TableRow tr_remark,tr_photo,tr_average,tr_average_money,tr_payment;
    /**
     * Becomes true once the edit screen has returned RESULT_OK. It decides whether leaving this
     * screen passes the reloaded record back to the caller.
     */
    private boolean saveok=false;
    /**
     * Photo names split from the record. The adapter and the item click handler both index this
     * same list, so a tapped position maps straight to its name.
     */
    private List<String> picNames = new ArrayList<>();
    private Master masterRecord;
    private RecyclerView photo_list;
    private UriAdapter mAdapter;
    private ViewGroup ad_container;
    private ImageView iv_error;
    /**
     * Two fixed decimals, so 20 is shown as "20.00" and 1.5 as "1.50".
     */
    DecimalFormat decimalFormat=new DecimalFormat("0.00");



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        tv_date = findViewById(R.id.tv_date_value);
        tv_mileage = findViewById(R.id.tv_mileage_value);
        tv_money = findViewById(R.id.tv_money_value);
        tv_rel_money = findViewById(R.id.tv_rel_money_value);
        tv_dis_money = findViewById(R.id.tv_dis_money_value);
        tv_remark = findViewById(R.id.tv_remark_value);
        tv_station = findViewById(R.id.tv_station_value);
        tv_price = findViewById(R.id.tv_price_value);
        tv_litre = findViewById(R.id.tv_litre_value);
        tv_isfull = findViewById(R.id.tv_isfull);
        tv_payment = findViewById(R.id.tv_payment_value);
        iv_error = findViewById(R.id.iv_error);
        tv_average_fuel = findViewById(R.id.tv_average_fuel_value);
        tv_average_money = findViewById(R.id.tv_average_money_value);
        ad_container = findViewById(R.id.ad_container);
        photo_list =findViewById(R.id.photo_list);

        tr_remark = findViewById(R.id.tr_remark);
        tr_photo = findViewById(R.id.tr_photo);
        tr_average = findViewById(R.id.tr_average);
        tr_average_money = findViewById(R.id.tr_averageMoney);
        tr_payment = findViewById(R.id.tr_payment);
        Intent intent = getIntent();
        // The id is read before getData, which needs it to find the row.
        mr_id = intent.getLongExtra("mr_id", 0);

        getData();
        // Puts a banner ad into ad_container through AdUtils.
        AdUtils.TTBannerAd(this,ad_container,"AD_SLOT_ID", this,0,260);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void getData(){
        // mr_id must name an existing row, because the result is used at once without a null
        // check.
        masterRecord= LitePal.find(Master.class, mr_id);
        // Keeps only the first 16 characters of the stored date. A shorter string makes substring
        // throw.
        tv_date.setText(masterRecord.getDate().substring(0,16));

        // Appends the length unit saved under "length_unit" in the default preferences, or the
        // given default string if none is saved.
        tv_mileage.setText(masterRecord.getMileage() + PreferenceManager.getDefaultSharedPreferences(this).getString("length_unit","公里"));
        tv_money.setText("￥"+masterRecord.getMoney());

        //默认减免为0
        if(masterRecord.getRel_money()==0){
            // This change is made only on the loaded object, since nothing here saves it. With
            // money 200 and rel_money 0, the paid amount shows ¥200 and the discount shows ¥0.00.
            // The changed object is also what the caller receives with "edit".
            masterRecord.setRel_money(masterRecord.getMoney());
        }

        tv_rel_money.setText("￥"+masterRecord.getRel_money());
        // The discount is money minus rel_money. For example, 300 and 280 give "20.00".
        tv_dis_money.setText("￥"+decimalFormat.format(masterRecord.getMoney()-masterRecord.getRel_money()));

        tv_station.setText("");
        if(masterRecord.getStation_id()!=null){
            // The station is linked by uuid, not by row id. If no station matches, the text view
            // stays empty.
            Station station=LitePal.where("uuid = ?", masterRecord.getStation_id()).findFirst(Station.class);
            if(station !=null){
                tv_station.setText(station.getName());
            }
        }

        if(TextUtils.isEmpty(masterRecord.getPayment())){
            tr_payment.setVisibility(View.GONE);
        }else {
            tv_payment.setText(masterRecord.getPayment());
            tr_payment.setVisibility(View.VISIBLE);
        }


        // This row stays hidden, but its views are still filled below.
        tr_average.setVisibility(View.GONE);//不显示油耗
        tv_price.setText(masterRecord.getPrice() + "元/度");
        tv_litre.setText(String.valueOf(masterRecord.getLitre()) + "度");
        tv_average_fuel.setText(String.valueOf(masterRecord.getAverage_fuel()) + "度/百公里");
        if(masterRecord.getAverage_fuel()==0.0f) {
            // A consumption of exactly 0 shows the error icon; tapping it explains how consumption
            // is calculated.
            iv_error.setVisibility(View.VISIBLE);
        }else {
            iv_error.setVisibility(View.GONE);
        }
        // The full-charge marker is visible only for records flagged full.
        if(masterRecord.isFull()) {

            tv_isfull.setVisibility(View.VISIBLE);
        }
        else {

            tv_isfull.setVisibility(View.GONE);
        }
        tv_average_money.setText(decimalFormat.format(masterRecord.getAverage_money())+"元/公里");

        iv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "连续两次加满油之间计算车辆电耗!", Toast.LENGTH_LONG).show();
            }
        });

        if(TextUtils.isEmpty(masterRecord.getRemark())){
            tr_remark.setVisibility(View.GONE);
        }else {

            tr_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(masterRecord.getRemark());
        }

        if(TextUtils.isEmpty(masterRecord.getPhotos())){
            tr_photo.setVisibility(View.GONE);
        }else {

            tr_photo.setVisibility(View.VISIBLE);
            // The stored photo field is a comma-separated list of names.
            picNames= CommUtils.stringToList(masterRecord.getPhotos(), ",");
        }

        photo_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // A new adapter over picNames is built on every getData call, including reloads after an
        // edit.
        mAdapter = new UriAdapter(this,picNames);
        photo_list.setAdapter(mAdapter);

        //单击事件
        mAdapter.setOnItemClickListener(new UriAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped item on the adapter before opening the full-size photo view for
                // that name.
                mAdapter.setCurrentPosition(position);
                Intent intent;
                intent = new Intent(ChargeShowActivity.this, PhotoViewActivity.class);
                intent.putExtra("picName", picNames.get(position));
                startActivity(intent);
            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_show, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id){
            // The Up button returns the edited record in the same way as the back key in
            // onKeyDown.
            case android.R.id.home:
                //如果修改成功，返回修改后的Record
                if (saveok){
                    Intent intent = new Intent();
                    intent.putExtra("master", masterRecord);
                    intent.putExtra("type","edit");
                    //设置返回数据
                    setResult(RESULT_OK, intent);
                }
                // setResult must come before onBackPressed so the result is in place when the
                // activity finishes.
                onBackPressed();
                return true;


            case R.id.edit:
                //加载mr_id的Record
                Intent intent = new Intent(ChargeShowActivity.this, ChargeEditActivity.class);
                intent.putExtra("mr_id", mr_id);
                // onActivityResult does not check this request code. Any RESULT_OK reloads the
                // record, except a reported delete, which closes this screen.
                startActivityForResult(intent,1);
                return true;
            case R.id.delete:
                //弹出对话框询问是否删除
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("删除");
                builder.setMessage("确定要删除此信息吗？");
                // The synced or recorded deletion and the "del" result happen only when LitePal
                // reports at least one deleted row; otherwise the dialog closes and the screen
                // stays open.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //删除该mr_id的Record
                        if(LitePal.delete(Master.class, mr_id)>0){
                            Toast.makeText(ChargeShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            //判断用户是否登录
                            if (UserUtil.check_login(ChargeShowActivity.this)) {
                                // When logged in, the deletion is sent through DataSyncUtils with
                                // action "del".
                                DataSyncUtils.putUsrMr(ChargeShowActivity.this, UserUtil.getUserOpenid(ChargeShowActivity.this), masterRecord,"del");

                            }else {
                                // When not logged in, the deleted record's uuid is stored as a
                                // DeleteObj row of type "mr".
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(masterRecord.getUuid());
                                deleteObj.setType("mr");
                                deleteObj.save();
                            }

                            //返回数据
                            Intent intent = new Intent();
                            intent.putExtra("type","del");
                            setResult(RESULT_OK, intent);

                            //关闭
                            finish();
                        }

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                //显示对话框
                builder.create().show();
                return true;

        }


        // Menu ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the back key is consumed here. Every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回按钮的点击事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            //如果修改成功，返回修改后的Record
            if (saveok){
                Intent intent = new Intent();
                intent.putExtra("master", masterRecord);
                intent.putExtra("type","edit");
                //设置返回数据
                setResult(RESULT_OK, intent);
            }

            onBackPressed();// 调用后退按钮
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A record deleted on its edit screen closes this screen too.
        if (resultCode == RESULT_OK && data != null && "del".equals(data.getStringExtra("type"))) {
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        // Reloads the row so the screen shows the edited values, and marks that the caller should
        // get them on exit.
        if (resultCode == RESULT_OK){
            getData();
            saveok=true;
        }
    }

}
