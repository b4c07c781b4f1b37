/*
 * Renames an existing category, a Dimension row loaded by the "id" extra, reusing the add screen's
 * layout, with the row's type picking the title. On save, the empty and duplicate checks run
 * first. The row is then stored with sync_status 1, and the new name is written into the records
 * that used the old name. Those are Master rows matched by type_name and classify, MultiType rows
 * matched by type_id, and for payment categories also Master rows matched by payment. After that
 * the change is sent with action "edit" when the user is logged in, and RESULT_OK is returned.
 */
package com.brirorel.carbuddy.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import org.litepal.LitePal;

public class CommonEditActivity extends AppCompatActivity {
    private TextInputEditText dimension_name;
    /**
     * The name as loaded, captured before any edit. The update queries use it to find records
     * still carrying that name.
     */
    private String oldname;
    private Dimension dimension;
    /**
     * Row id of the edited Dimension. Inside onOptionsItemSelected a local id holding the menu
     * item id hides this field.
     */
    private  long id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_add);
        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);

        // The id must match an existing row, because the result is used without a null check.
        dimension= LitePal.find(Dimension.class, id);
        Toolbar toolbar = findViewById(R.id.toolbar);
        switch (dimension.getType()) {
            case "expend":
                toolbar.setTitle(R.string.title_activity_expend_edit);
                break;
            case "income":
                toolbar.setTitle(R.string.title_activity_income_edit);
                break;
            case "repair":
                toolbar.setTitle(R.string.title_activity_repair_edit);
                break;
            case "upkeep":
                toolbar.setTitle(R.string.title_activity_upkeep_edit);
                break;
            case "payment":
                toolbar.setTitle(R.string.title_activity_payment_edit);
                break;
            case "cause":
                toolbar.setTitle(R.string.title_activity_cause_edit);
                break;
            default:
                break;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dimension_name = findViewById(R.id.dimension_name);
        dimension_name.setText(dimension.getName());
        oldname=dimension.getName();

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

                if(dimension_name.getText().toString().equals("")){
                    Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The new name is set on the object before the duplicate check, so the check below
                // compares it with the stored rows.
                dimension.setName(dimension_name.getText().toString());
                dimension.setSync_status(1);
                dimension.setSync_datetime(DateUtils.getNowDateTime());
                // The query sees only saved rows, so it compares against names already in the
                // table, leaving out this row itself.
                if(LitePal.where("name = ? and type = ? and id != ?",dimension.getName(),dimension.getType(),String.valueOf(dimension.getId())).find(Dimension.class).size()>0){
                    Toast.makeText(this, "类型已存在!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if(dimension.save()){
                    //保存成功

                    ContentValues values = new ContentValues();
                    // One set of values serves all the updates: the new name plus sync_status "1"
                    // and a fresh sync time.
                    values.put("type_name", dimension.getName());
                    values.put("sync_status", "1");
                    values.put("sync_datetime", DateUtils.getNowDateTime());
                    // The records booked under the old name follow it.
                    LitePal.updateAll(Master.class, values, "type_name = ? and classify = ?", oldname, dimension.getType());
                    // MultiType rows are matched by the category's row id, not by its name.
                    LitePal.updateAll(MultiType.class, values, "type_id = ?", String.valueOf(dimension.getId()));
                    if (dimension.getType().equals("payment")) {
                        // A payment method is kept in the records' payment column.
                        values.remove("type_name");
                        values.put("payment", dimension.getName());
                        // Matched on the old name alone, without the type, and with type_name
                        // removed so that column of these rows stays as it is.
                        LitePal.updateAll(Master.class, values, "payment = ?", oldname);
                    }
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    if (UserUtil.check_login(this)) {
                        // The sync push follows the local save and the updates of dependent rows.
                        DataSyncUtils.putUsrDimension(this, UserUtil.getUserOpenid(this), dimension,"edit");
                    }




                    Intent intent = new Intent();
                    // No extras are returned; the caller only learns that something changed.
                    setResult(RESULT_OK, intent);
                    finish();

                }else {
                    //保存失败
                    Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                }


        }


        // A rejected duplicate or a failed save also reaches this switch and then falls through to
        // super.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
