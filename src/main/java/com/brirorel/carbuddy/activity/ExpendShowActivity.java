/*
 * Shows one saved expense record, lets the user open its photos, edit it or delete it, and reports
 * any change back to the screen that opened it. onCreate reads the record id from the intent and
 * calls getData, which loads the row with LitePal and fills the table, hiding the payment, remark
 * and photo rows when their text is empty. Edit opens ExpendEditActivity; an OK result reloads the
 * record through getData and sets saveok. Leaving through the home button or the back key then
 * returns the reloaded record with type "edit". A confirmed delete instead returns type "del" and
 * closes the screen.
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
import com.brirorel.carbuddy.utils.AdUtils;
import com.brirorel.carbuddy.utils.CommUtils;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ExpendShowActivity extends AppCompatActivity {
    private TextView tv_date,tv_mileage,tv_money,tv_type,tv_remark,tv_payment;
    private ViewGroup ad_container;
    private RecyclerView photo_list;
    private TableRow tr_remark,tr_photo,tr_payment;
    /**
     * Id of the Master row, read from the "mr_id" extra with 0 as the default; the same id drives
     * loading, the edit request and the delete.
     */
    private long mr_id;
    private Master masterRecord;
    private UriAdapter mAdapter;
    /**
     * Set by onActivityResult once an edit returns RESULT_OK, and never cleared, so every later
     * exit through home or back passes the updated record to the caller.
     */
    private boolean saveok;
    /**
     * Starts as an empty list so the adapter always gets a list, even when the record has no
     * photos.
     */
    private List<String> picNames=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expend_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tv_date=findViewById(R.id.tv_date_value);
        tv_mileage=findViewById(R.id.tv_mileage_value);
        tv_money=findViewById(R.id.tv_money_value);
        tv_type=findViewById(R.id.tv_type_value);
        tv_remark=findViewById(R.id.tv_remark_value);
        tv_payment=findViewById(R.id.tv_payment_value);
        ad_container=findViewById(R.id.ad_container);
        photo_list=findViewById(R.id.photo_list);
        tr_remark=findViewById(R.id.tr_remark);
        tr_photo=findViewById(R.id.tr_photo);
        tr_payment=findViewById(R.id.tr_payment);
        Intent intent = getIntent();
        mr_id = intent.getLongExtra("mr_id", 0);
        getData();
        // The banner is placed in ad_container; onDestroy releases it through AdUtils.TTadDestroy.
        AdUtils.TTBannerAd(this, ad_container, "YOUR_AD_SLOT_ID", this, 0, 260);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdUtils.TTadDestroy();
    }

    private void getData(){
        // The lines below assume a row exists for mr_id and that its date string has at least 16
        // characters; substring(0,16) keeps the first 16, so "yyyy-MM-dd HH:mm:ss" is shown to the
        // minute.
        masterRecord = LitePal.find(Master.class, mr_id);
        tv_date.setText(masterRecord.getDate().substring(0,16));
        // The unit comes from the default shared preferences key "length_unit", falling back to
        // "公里"; a mileage of 12000 shows as "12000公里".
        tv_mileage.setText(masterRecord.getMileage() + PreferenceManager.getDefaultSharedPreferences(this).getString("length_unit", "公里"));
        tv_money.setText("￥" + masterRecord.getMoney());
        tv_type.setText(masterRecord.getType_name());
        // TextUtils.isEmpty treats both null and "" as empty, so the optional rows are hidden in
        // either case.
        if (TextUtils.isEmpty(masterRecord.getPayment())) {
            tr_payment.setVisibility(View.GONE);
        } else {
            tv_payment.setText(masterRecord.getPayment());
            tr_payment.setVisibility(View.VISIBLE);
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
            // Photos are stored as one comma-separated string; "a.jpg,b.jpg" becomes a two-item
            // list.
            picNames = CommUtils.stringToList(masterRecord.getPhotos(), ",");
        }
        // The layout manager and adapter are built again on every getData call, so after an edit
        // the strip shows the reloaded record's photos.
        photo_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mAdapter = new UriAdapter(this, picNames);
        photo_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new UriAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is marked in the adapter, and its name is handed to
                // PhotoViewActivity under "picName".
                mAdapter.setCurrentPosition(position);
                Intent intent = new Intent(ExpendShowActivity.this, PhotoViewActivity.class);
                intent.putExtra("picName",picNames.get(position));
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
        switch (item.getItemId()){
            case android.R.id.home:
                if (saveok) {
                    Intent intent = new Intent();
                    intent.putExtra("master", masterRecord);
                    intent.putExtra("type", "edit");
                    setResult(RESULT_OK, intent);
                }
                ExpendShowActivity.this.onBackPressed();
                return true;
            case R.id.edit:
                // Launched with request code 1; onActivityResult does not check the request code,
                // so any RESULT_OK from this screen triggers a reload.
                Intent intent = new Intent(this, ExpendEditActivity.class);
                intent.putExtra("mr_id", mr_id);
                startActivityForResult(intent, 1);
                return true;
            case R.id.delete:
                AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
                delDialog.setTitle("删除");
                delDialog.setMessage("确定要删除此信息吗？");
                delDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // LitePal.delete returns the number of rows removed; when it is 0 there is
                        // no toast or result, and the dialog simply closes.
                        if (LitePal.delete(Master.class, mr_id) > 0) {
                            Toast.makeText(ExpendShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // masterRecord is still the in-memory copy loaded before the delete,
                            // so its uuid is available after the row is gone. When logged in, the
                            // deletion goes through DataSyncUtils. Otherwise only a local
                            // DeleteObj with type "mr" records the uuid.
                            if(UserUtil.check_login(ExpendShowActivity.this)) {
                                DataSyncUtils.putUsrMr(ExpendShowActivity.this, UserUtil.getUserOpenid(ExpendShowActivity.this), masterRecord, "del");
                            }else{
                                DeleteObj deleteObj=new DeleteObj();
                                deleteObj.setUuid(masterRecord.getUuid());
                                deleteObj.setType("mr");
                                deleteObj.save();
                            }
                            // The "del" result carries no record, only the type.
                            Intent intent = new Intent();
                            intent.putExtra("type", "del");
                            setResult(RESULT_OK, intent);
                            ExpendShowActivity.this.finish();
                        }
                    }
                });
                // The empty listener still lets the dialog close on its own when the cancel button
                // is pressed.
                delDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                delDialog.create().show();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the home button, so the edit result is set before leaving;
        // other keys return false and are not consumed here.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            if (saveok){
                Intent intent = new Intent();
                intent.putExtra("master",masterRecord);
                intent.putExtra("type","edit");
                setResult(RESULT_OK,intent);
            }
            ExpendShowActivity.this.onBackPressed();
            return true;
        }
        return false ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit reloads the record from the database instead of using data from the
        // returned intent.
        if (resultCode == RESULT_OK) {
            getData();
            saveok=true;
        }
    }

}
