/*
 * Adds a named category of the kind given by the "type" extra, such as expend, income, repair,
 * upkeep, payment or cause, each of which picks the toolbar title. Saving rejects an empty name
 * and a name already stored for the same type. Otherwise it saves a new Dimension with a fresh
 * uuid and sync_status 0, sends it to DataSyncUtils with action "add" when the user is logged in,
 * and returns the type and the new dimension to the caller with RESULT_OK.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import org.litepal.LitePal;

public class CommonAddActivity extends AppCompatActivity {
    private EditText dimension_name;
    /**
     * Category kind from the intent. It selects the title and is stored on the new row.
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_add);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The caller must pass "type", because a switch on a null string throws. An unknown value
        // keeps the layout's title.
        switch (type) {
            case "expend":
                toolbar.setTitle(R.string.title_activity_expend_add);
                break;
            case "income":
                toolbar.setTitle(R.string.title_activity_income_add);
                break;
            case "repair":
                toolbar.setTitle(R.string.title_activity_repair_add);
                break;
            case "upkeep":
                toolbar.setTitle(R.string.title_activity_upkeep_add);
                break;
            case "payment":
                toolbar.setTitle(R.string.title_activity_payment_add);
                break;
            case "cause":
                toolbar.setTitle(R.string.title_activity_cause_add);
                break;
            default:
                break;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dimension_name = findViewById(R.id.dimension_name);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case R.id.check:
                // Only an exactly empty name is refused; a name made of spaces passes.
                if(dimension_name.getText().toString().equals("")){
                    Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
                    // Returning false leaves the screen open so the user can type a name.
                    return false;
                }

                Dimension dimension=new Dimension();
                dimension.setName(dimension_name.getText().toString());
                dimension.setType(type);
                // New rows start with sync_status 0; the edit screen sets 1.
                dimension.setSync_status(0);
                dimension.setSync_datetime(DateUtils.getNowDateTime());
                dimension.setUuid(DataUtils.getUUID());//添加uuid
                // Checks for the same name within the same type before anything is saved. Equal
                // names under different types are allowed.
                if(LitePal.where("name = ? and type = ?",dimension.getName(),type).find(Dimension.class).size()>0){
                    Toast.makeText(this, "类型已存在!", Toast.LENGTH_SHORT).show();
                }else if(dimension.save()){
                    //保存成功
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    if (UserUtil.check_login(this)) {
                        // The sync push happens only after the local save succeeded and the user
                        // is logged in.
                        DataSyncUtils.putUsrDimension(this, UserUtil.getUserOpenid(this), dimension,"add");
                    }

                    Intent intent = new Intent();
                    intent.putExtra("type",type);
                    // The saved object goes back so the caller can use the new category without
                    // querying again.
                    intent.putExtra("dimension",dimension);
                    setResult(RESULT_OK, intent);
                    finish();

                }else {
                    //保存失败
                    Toast.makeText(this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
                }

        }


        // A duplicate name or a failed save also reaches this point, because the check case has no
        // return on those paths. With that id the call falls through to super.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
