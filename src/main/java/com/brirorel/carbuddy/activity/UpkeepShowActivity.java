/*
 * Shows one saved upkeep record read from LitePal by the "mr_id" extra, and lets the user edit or
 * delete it from the toolbar. getData reads the Master row, its MultiType rows linked by uuid, its
 * Site and its comma-separated photo names, and fills the views and both adapters. Editing opens
 * UpkeepEditActivity for a result; a RESULT_OK reply re-runs getData and sets saveok, so that
 * leaving by the Up button or the back key returns the updated Master with type "edit". Deleting
 * removes the Master and its MultiType rows, records the deletion either through DataSyncUtils or
 * as a DeleteObj row, and returns type "del".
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

public class UpkeepShowActivity extends AppCompatActivity {

        /**
         * Set only after the edit screen answers RESULT_OK; while false, leaving the screen sets
         * no result, so the caller is not told to refresh.
         */
        private boolean saveok = false; //判断是否修改过数据

        private TextView tv_date, tv_mileage, tv_money, tv_payment, tv_rel_money, tv_dis_money, tv_site, tv_remark;
        private RecyclerView photo_list;
        private MultiTypeShowAdapter multiTypeAdapter;
        private ListView type_list;
        private TableRow tr_remark, tr_photo, tr_payment;
        private UriAdapter mAdapter;
        private List<String> picNames = new ArrayList<>();
        private Master masterRecord;
        /**
         * Primary key of the shown Master; it is reused for the edit intent and for the delete
         * call.
         */
        private long mr_id;

        private ViewGroup ad_container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_upkeep_show);
                Toolbar toolbar = findViewById(R.id.toolbar);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                tv_date = findViewById(R.id.tv_date_value);
                tv_mileage = findViewById(R.id.tv_mileage_value);
                tv_money = findViewById(R.id.tv_money_value);
                tv_payment = findViewById(R.id.tv_payment_value);
                tv_rel_money = findViewById(R.id.tv_rel_money_value);
                tv_dis_money = findViewById(R.id.tv_dis_money_value);
                type_list = findViewById(R.id.type_list);
                tv_remark = findViewById(R.id.tv_remark_value);
                tv_site = findViewById(R.id.tv_site_value);
                ad_container = findViewById(R.id.ad_container);
                photo_list = findViewById(R.id.photo_list);
                tr_remark = findViewById(R.id.tr_remark);
                tr_photo = findViewById(R.id.tr_photo);
                tr_payment = findViewById(R.id.tr_payment);
                // A missing extra yields 0, and getData expects a Master row with this id to
                // exist.
                mr_id = getIntent().getLongExtra("mr_id", 0);
                getData();
                // The banner is drawn into ad_container, and onDestroy releases it through
                // AdUtils.TTadDestroy.
                AdUtils.TTBannerAd(this, ad_container, "YOUR_AD_SLOT_ID", this, 0, 260);
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                AdUtils.TTadDestroy();
        }

        /**
         * The pattern always prints two decimals, e.g. 19.5 becomes "19.50" and 0 becomes "0.00".
         */
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        /**
         * Fills every view from the database and can run again; onActivityResult calls it after an
         * edit, so each step sets both the shown and the hidden state instead of assuming a fresh
         * layout.
         */
        private void getData() {
                masterRecord = LitePal.find(Master.class, mr_id);
                // Keeps only the first 16 characters of the stored date text; a shorter string
                // would throw StringIndexOutOfBoundsException.
                tv_date.setText(masterRecord.getDate().substring(0, 16));
                // The unit suffix comes from the "length_unit" preference, so changing that
                // setting changes the label but never the stored mileage.
                tv_mileage.setText(masterRecord.getMileage() + PreferenceManager.getDefaultSharedPreferences(this).getString("length_unit", "公里"));
                tv_money.setText("￥" + masterRecord.getMoney());
                // A zero paid amount means no discount was entered; the money value is copied only
                // into this in-memory object and is not saved. For example, money 300 and
                // rel_money 0 show a paid amount of 300 and a discount of "0.00".
                if(masterRecord.getRel_money() == 0f) {
                        masterRecord.setRel_money(masterRecord.getMoney());
                }
                if(TextUtils.isEmpty(masterRecord.getPayment())) {
                        tr_payment.setVisibility(View.GONE);
                }else {
                        tv_payment.setText(masterRecord.getPayment());
                        tr_payment.setVisibility(View.VISIBLE);
                }

                tv_rel_money.setText("￥" + masterRecord.getRel_money());
                // Discount is money minus paid amount, e.g. 300 - 280.5 is shown as "19.50".
                tv_dis_money.setText("￥" + decimalFormat.format((masterRecord.getMoney() - masterRecord.getRel_money())));
                // Item rows are linked to the master by its uuid, not by mr_id, and the delete
                // handler removes them by the same key.
                List<MultiType> multiTypes = LitePal.where("mr_uuid = ?", masterRecord.getUuid()).find(MultiType.class);
                multiTypeAdapter = new MultiTypeShowAdapter(this, multiTypes);
                type_list.setAdapter(multiTypeAdapter);
                // The ListView sits inside the detail layout, so its height is set from its
                // children after the adapter is attached.
                CommUtils.setListViewHeightBasedOnChildren(this, type_list);
                // Cleared first so a re-run after an edit that removed the site shows no old name;
                // an unknown site id also leaves it blank.
                tv_site.setText("");
                if(masterRecord.getSite_id() != null) {
                        Site site = LitePal.where("uuid = ?", masterRecord.getSite_id()).findFirst(Site.class);
                        if(site != null) {
                                tv_site.setText(site.getName());
                        }
                }
                if(TextUtils.isEmpty(masterRecord.getRemark())) {
                        tr_remark.setVisibility(View.GONE);
                }else {
                        tr_remark.setVisibility(View.VISIBLE);
                        tv_remark.setText(masterRecord.getRemark());
                }
                // An empty photo string hides the row, and picNames keeps its previous value; the
                // adapter below is still built on it.
                if(TextUtils.isEmpty(masterRecord.getPhotos())) {
                        tr_photo.setVisibility(View.GONE);
                }else {
                        tr_photo.setVisibility(View.VISIBLE);
                        // Splits the stored string on commas into file names, which UriAdapter and
                        // PhotoViewActivity use.
                        picNames = CommUtils.stringToList(masterRecord.getPhotos(), ",");
                }
                photo_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                // Adapter and listener are rebuilt on every getData call, so they always point at
                // the current picNames list.
                mAdapter = new UriAdapter(this, picNames);
                photo_list.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new UriAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                                // The field picNames is read when the click happens, so it matches
                                // the list given to the adapter in the same getData call.
                                mAdapter.setCurrentPosition(position);
                                Intent intent = new Intent(UpkeepShowActivity.this, PhotoViewActivity.class);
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
                switch (item.getItemId()) {
                        case R.id.edit:
                                Intent intent = new Intent(this, UpkeepEditActivity.class);
                                intent.putExtra("mr_id", mr_id);
                                // Request code 1 is not checked in onActivityResult; any RESULT_OK
                                // reply triggers a reload.
                                startActivityForResult(intent, 1);
                                return true;
                        case R.id.delete:
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                dialog.setTitle("删除");
                                dialog.setMessage("确定要删除此信息吗？");
                                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                // Returns the number of rows removed; if none, the
                                                // dialog closes and the screen stays open with no
                                                // result set.
                                                int deletedMRRows = LitePal.delete(Master.class, mr_id);
                                                if(deletedMRRows > 0) {
                                                        // Item rows are removed only after the master row is
                                                        // gone, using the uuid still held in masterRecord.
                                                        LitePal.deleteAll(MultiType.class, "mr_uuid = ?", masterRecord.getUuid());
                                                        Toast.makeText(UpkeepShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                        // A logged-in user has the deletion sent at once
                                                        // with action "del"; otherwise a DeleteObj with the
                                                        // record uuid and type "mr" is saved locally.
                                                        if(UserUtil.check_login(UpkeepShowActivity.this)) {
                                                                DataSyncUtils.putUsrMr(UpkeepShowActivity.this, UserUtil.getUserOpenid(UpkeepShowActivity.this), masterRecord, "del");
                                                        }else {
                                                                DeleteObj deleteObj = new DeleteObj();
                                                                deleteObj.setUuid(masterRecord.getUuid());
                                                                deleteObj.setType("mr");
                                                                deleteObj.save();
                                                        }
                                                        Intent intent = new Intent();
                                                        intent.putExtra("type", "del");
                                                        // The caller gets only type "del" and no Master
                                                        // extra.
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                }
                                        }
                                });
                                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                });
                                dialog.create().show();
                                return true;
                        case android.R.id.home:
                                // Sets the "edit" result before onBackPressed so that it is
                                // attached when the activity finishes.
                                if(saveok) {
                                        Intent backIntent = new Intent();
                                        backIntent.putExtra("master", masterRecord);
                                        backIntent.putExtra("type", "edit");
                                        setResult(RESULT_OK, backIntent);
                                }
                                onBackPressed();
                                return true;
                }
                return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back key follows the same path as the Up button; every other key returns false
                // without calling the superclass.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if(saveok) {
                                Intent intent = new Intent();
                                intent.putExtra("master", masterRecord);
                                intent.putExtra("type", "edit");
                                setResult(RESULT_OK, intent);
                        }
                        onBackPressed();
                        return true;
                }
                return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Any OK result, whatever its request code, reloads the views and marks the record
                // as changed for the result sent on exit.
                if(resultCode == RESULT_OK) {
                        getData();
                        saveok = true;
                }
        }
}
