/*
 * Shows one stored repair record, loaded by the row id passed as "mr_id", and lets the user edit
 * or delete it. getData reads the Master row through LitePal and fills the text views, its
 * MultiType lines and a horizontal photo strip, hiding the payment, remark and photo rows when
 * they are empty. Edit opens RepairEditActivity; when that returns RESULT_OK, onActivityResult
 * reloads the record and sets saveok. With saveok set, leaving by home or back hands the reloaded
 * Master back with type "edit". A confirmed delete instead returns type "del" and finishes.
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
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.MultiTypeShowAdapter;
import com.brirorel.carbuddy.adapter.UriAdapter;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.utils.AdUtils;
import com.brirorel.carbuddy.utils.CommUtils;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RepairShowActivity extends AppCompatActivity {

    private TextView tv_date;
    private TextView tv_mileage;
    private TextView tv_money;
    private TextView tv_rel_money;
    private TextView tv_dis_money;
    private TextView tv_payment;
    private TextView tv_remark;
    private TextView tv_site;
    private RecyclerView photo_list;
    private TableRow tr_remark;
    private TableRow tr_payment;
    private TableRow tr_photo;
    private ListView type_list;

    /**
     * Row id of the Master being shown; 0 when the launching intent has no "mr_id" extra.
     */
    private long mr_id;

    /**
     * Starts empty so the photo adapter always gets a list. getData replaces it with the parsed
     * names only when the record has photos.
     */
    private List<String> picNames = new ArrayList<String>();
    private UriAdapter mAdapter;
    /**
     * Becomes true only after an edit screen returns RESULT_OK, and stays true for the rest of
     * this screen's life.
     */
    private boolean saveok;
    private Master masterRecord;
    private ViewGroup ad_container;
    private MultiTypeShowAdapter multiTypeAdapter;
    /**
     * Two fixed decimals for the discount, e.g. 200.0 - 185.5 formats as "14.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_show);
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
        tv_payment = findViewById(R.id.tv_payment_value);
        type_list = findViewById(R.id.type_list);
        tv_remark = findViewById(R.id.tv_remark_value);
        tv_site = findViewById(R.id.tv_site_value);
        ad_container = findViewById(R.id.ad_container);

        photo_list = findViewById(R.id.photo_list);
        tr_remark = findViewById(R.id.tr_remark);
        tr_photo = findViewById(R.id.tr_photo);
        tr_payment = findViewById(R.id.tr_payment);

        mr_id = getIntent().getLongExtra("mr_id", 0);
        getData();
        // The banner goes into ad_container after the record is shown; onDestroy releases it.
        AdUtils.TTBannerAd(this,ad_container,"YOUR_AD_SLOT_ID",this,0,260);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdUtils.TTadDestroy();
    }

    /**
     * Runs from onCreate and again after every successful edit. Each run re-reads the row,
     * rewrites every view and builds new list and photo adapters.
     */
    private void getData() {

        masterRecord = LitePal.find(Master.class, mr_id);
        // Keeps the first 16 characters of the stored date, so the stored string must be at least
        // that long or substring throws.
        tv_date.setText(masterRecord.getDate().substring(0, 16));
        // The unit comes from the "length_unit" preference and falls back to the kilometre label
        // when that is unset.
        tv_mileage.setText(masterRecord.getMileage() + PreferenceManager.getDefaultSharedPreferences(this).getString("length_unit", "公里"));
        tv_money.setText("￥" + masterRecord.getMoney());
        // No paid amount recorded: treat the full amount as paid
        if (masterRecord.getRel_money() == 0)
            masterRecord.setRel_money(masterRecord.getMoney());
        if (TextUtils.isEmpty(masterRecord.getPayment())) {
            tr_payment.setVisibility(View.GONE);
        } else {
            tv_payment.setText(masterRecord.getPayment());
            tr_payment.setVisibility(View.VISIBLE);
        }
        // The fallback above only changes the in-memory masterRecord, and that object is what goes
        // back to the caller in the "master" extra.
        tv_rel_money.setText("￥" + masterRecord.getRel_money());
        // Discount is total minus paid. For example, money 200 and rel_money 180 give "20.00", and
        // a record with no paid amount always shows "0.00".
        tv_dis_money.setText("￥" + decimalFormat.format(masterRecord.getMoney() - masterRecord.getRel_money()));
        // Line items are linked to the master by its uuid, not by its row id.
        List<MultiType> multiTypeList  = LitePal.where("mr_uuid = ?",masterRecord.getUuid()).find(MultiType.class);
        // Older or single-type records have no MultiType rows. One line built from the master's
        // own type name and total keeps the list from being empty.
        if (multiTypeList.size()==0){
            MultiType multiType = new MultiType();
            multiType.setType_name(masterRecord.getType_name());
            multiType.setMoney(masterRecord.getMoney());
            multiTypeList.add(multiType);
        }
        multiTypeAdapter =  new MultiTypeShowAdapter(this,multiTypeList);
        type_list.setAdapter(multiTypeAdapter);
        CommUtils.setListViewHeightBasedOnChildren(this,type_list);
        // site_id holds a Site uuid, not a row id. If no Site matches, the label stays empty.
        tv_site.setText("");
        if (masterRecord.getSite_id() != null){
            Site itemSite = LitePal.where("uuid = ?",masterRecord.getSite_id()).findFirst(Site.class);
            if (itemSite!=null)
                tv_site.setText(itemSite.getName());
        }


        if (TextUtils.isEmpty(masterRecord.getRemark())) {
            tr_remark.setVisibility(View.GONE);
        } else {
            tr_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(masterRecord.getRemark());
        }

        if (TextUtils.isEmpty(masterRecord.getPhotos())) {
            tr_photo.setVisibility(View.GONE);
        } else {
            tr_photo.setVisibility(View.VISIBLE);
            // Photos are stored as one comma-separated string, e.g. "a.jpg,b.jpg" becomes two
            // thumbnails.
            picNames = CommUtils.stringToList(masterRecord.getPhotos(), ",");
        }

        photo_list.setLayoutManager(new LinearLayoutManager(RepairShowActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new UriAdapter(this, picNames);
        photo_list.setAdapter(mAdapter);

        // The click reads picNames when it fires, so it opens the name at that position in the
        // list from the latest getData run.
        mAdapter.setOnItemClickListener(new UriAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                mAdapter.setCurrentPosition(position);
                Intent intent = new Intent(RepairShowActivity.this,PhotoViewActivity.class);
                intent.putExtra("picName", picNames.get(position));
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_show, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                Intent intent = new Intent(this, RepairEditActivity.class);
                intent.putExtra("mr_id", mr_id);
                // onActivityResult checks only the result code, not this request code 1.
                startActivityForResult(intent, 1);
                return true;
            case R.id.delete:

                AlertDialog.Builder builder = new AlertDialog.Builder(RepairShowActivity.this);
                builder.setTitle("删除");
                builder.setMessage("确定要删除此信息吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (LitePal.delete(Master.class,mr_id)>0){//成功删除的记录个数，大于0就是删除成功
                            // Line items go only after the master row was actually deleted. They
                            // are matched by the uuid still held in masterRecord.
                            LitePal.deleteAll(MultiType.class, "mr_uuid = ?", masterRecord.getUuid());
                            Toast.makeText(RepairShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                            // When signed in, the delete is pushed at once with the "del" action.
                            // Otherwise a DeleteObj keyed by the record's uuid with type "mr" is
                            // saved instead.
                            if (UserUtil.check_login(RepairShowActivity.this)){

                                DataSyncUtils.putUsrMr(RepairShowActivity.this,UserUtil.getUserOpenid(RepairShowActivity.this),masterRecord,"del");

                            }else {

                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(masterRecord.getUuid());
                                deleteObj.setType("mr");
                                deleteObj.save();
                            }

                            // A "del" result carries no "master" extra; the caller learns only
                            // that the record is gone.
                            Intent intent = new Intent();
                            intent.putExtra("type", "del");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();

                return true;
            case android.R.id.home:
                // Without a completed edit no result is set, so the caller receives
                // RESULT_CANCELED.
                if (saveok){
                    Intent intent1 = new Intent();
                    intent1.putExtra("master", masterRecord);
                    intent1.putExtra("type", "edit");
                    setResult(RESULT_OK, intent1);
                }
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key repeats the home-button logic. Other keys return false without
        // reaching the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (saveok){
                Intent intent1 = new Intent();
                intent1.putExtra("master", masterRecord);
                intent1.putExtra("type", "edit");
                setResult(RESULT_OK, intent1);
            }
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Reload first so the Master returned on exit holds the edited values, then mark that
            // an edit happened.
            getData();
            saveok = true;

        }
    }
}
