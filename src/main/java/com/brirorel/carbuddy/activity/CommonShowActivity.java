/*
 * Shows one Dimension, loaded by the database id from the "id" extra, together with the total
 * money recorded under it, and offers edit and delete. The total comes from MultiType rows for
 * upkeep items, from Master's payment column for payment methods, and from Master's type_name
 * column for every other type. A delete is refused while any record still references the item's
 * name. A successful delete is either sent through DataSyncUtils for a logged-in user or recorded
 * as a DeleteObj row. Leaving by back, by the up arrow, or after a delete sets RESULT_OK, which
 * makes CommonListActivity reload its list.
 */
package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.utils.AdUtils;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import org.litepal.LitePal;

public class CommonShowActivity extends AppCompatActivity {
    /**
     * Primary key of the shown row, kept so the row can be reloaded after an edit.
     */
    private long id;
    private Dimension dimension;
    private String type;
    /**
     * Label used in the in-use warning shown when a delete is refused.
     */
    private String type_name;
    private TextView tv_name;
    private TextView tv_s_money;
    private ViewGroup ad_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tv_name = findViewById(R.id.tv_name);
        tv_s_money = findViewById(R.id.tv_s_money);
        ad_container = findViewById(R.id.ad_container);
        // A missing extra gives 0. The row must exist, because a failed find leaves dimension null
        // and the next line throws.
        id = getIntent().getLongExtra("id", 0);
        dimension = LitePal.find(Dimension.class, id);
        type = dimension.getType();
        // Sets the toolbar title and the warning label from the stored type. An unknown type
        // leaves both at their defaults, so type_name stays null.
        switch (type) {
            case "expend":
                toolbar.setTitle(R.string.title_activity_expend);
                type_name = "保养项目";
                break;
            case "income":
                toolbar.setTitle(R.string.title_activity_income);
                type_name = "保养项目";
                break;
            case "upkeep":
                toolbar.setTitle(R.string.title_activity_upkeep);
                type_name = "保养项目";
                break;
            case "repair":
                toolbar.setTitle(R.string.title_activity_repair);
                type_name = "保养项目";
                break;
            case "payment":
                toolbar.setTitle(R.string.title_activity_payment);
                type_name = "支付方式";
                break;
            case "cause":
                toolbar.setTitle(R.string.title_activity_cause);
                type_name = "原因";
                break;
        }

        tv_name.setText(dimension.getName());
        // Records refer to items by name, not by id, so each total sums the float "money" column
        // over the rows whose matching column equals this name. For example, two rows of 12.5 and
        // 30 display as "￥42.5". No match shows the sum as zero.
        if (dimension.getType().equals("upkeep"))
            tv_s_money.setText("￥" + LitePal.where("type_name = ?", dimension.getName()).sum(MultiType.class, "money", float.class));
        else if (dimension.getType().equals("payment")) {
            tv_s_money.setText("￥" + LitePal.where("payment = ?", dimension.getName()).sum(Master.class, "money", float.class));
        } else
            tv_s_money.setText("￥" + LitePal.where("type_name = ?", dimension.getName()).sum(Master.class, "money", float.class));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdUtils.TTadDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("resultCode", String.valueOf(requestCode));
        // After an edit the item is reloaded, for its name and for a delete's in-use check. The
        // total shown keeps the value computed in onCreate.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The row is re-read by id so that a rename made in CommonEditActivity is shown.
            dimension = LitePal.find(Dimension.class, id);
            tv_name.setText(dimension.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the edit and delete items.
        getMenuInflater().inflate(R.menu.toolbar_show, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                intent = new Intent();// 创建Intent对象
                // RESULT_OK is set even when nothing changed, so the list screen always re-queries
                // on return.
                setResult(RESULT_OK, intent);
                onBackPressed();
                return true;
            case R.id.edit:
                intent = new Intent(CommonShowActivity.this, CommonEditActivity.class);
                // Request code 1 matches the check in onActivityResult.
                intent.putExtra("id", id);
                startActivityForResult(intent, 1);
                return true;
            case R.id.delete:
                // Nothing is deleted until the positive button is pressed. Cancelling only
                // dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //    设置对话框题目
                builder.setTitle("删除");
                //    设置消息内容
                builder.setMessage("确定要删除吗？");
                //    设置确定按钮，设置按钮名称，安装点击事件
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Upkeep items are checked against MultiType rows and every other type
                        // against Master rows, a payment method by the payment column.
                        if (dimension.getType().equals("upkeep")) {
                            // Any matching MultiType row, even one, blocks the delete.
                            if (LitePal.where("type_name = ?", dimension.getName()).find(MultiType.class).size() > 0) {
                                Toast.makeText(CommonShowActivity.this, type_name + "已使用，不能删除!", Toast.LENGTH_SHORT).show();
                            } else {
                                // delete() returns the number of rows removed. Only a count above
                                // zero goes on to sync and close, so a failed delete leaves the
                                // screen open with no message.
                                if (dimension.delete() > 0) {
                                    if (UserUtil.check_login(CommonShowActivity.this)) {
                                        // The in-memory dimension still holds its uuid and fields
                                        // after the database delete, so it can be sent with the
                                        // "del" action and the user's openid.
                                        DataSyncUtils.putUsrDimension(CommonShowActivity.this, UserUtil.getUserOpenid(CommonShowActivity.this), dimension, "del");
                                    } else {
                                        // When no user is logged in, the deletion is kept locally
                                        // as a DeleteObj row tagged "dimension" with the deleted
                                        // item's uuid.
                                        DeleteObj deleteObj = new DeleteObj();
                                        deleteObj.setUuid(dimension.getUuid());
                                        deleteObj.setType("dimension");
                                        deleteObj.save();
                                    }
                                    Intent intent = new Intent();// 创建Intent对象
                                    // Returns the deleted item's type with RESULT_OK. finish()
                                    // then returns to the list screen, which reloads.
                                    intent.putExtra("type", dimension.getType());
                                    setResult(RESULT_OK, intent);// -1表示处理成功，如果处理失败则返回0
                                    finish();
                                }
                            }
                        } else {
                            // The column to check is chosen by type: payment methods are matched
                            // on Master.payment and every other type on Master.type_name. These
                            // are the same columns used for the total in onCreate.
                            if (LitePal.where(type.equals("payment") ? "payment = ?" : "type_name = ?", dimension.getName()).find(Master.class).size() > 0) {
                                Toast.makeText(CommonShowActivity.this, type_name + "已使用，不能删除!", Toast.LENGTH_SHORT).show();

                            } else {

                                if (dimension.delete() > 0) {
                                    if (UserUtil.check_login(CommonShowActivity.this)) {
                                        // Same sync or DeleteObj branch as the upkeep case.
                                        DataSyncUtils.putUsrDimension(CommonShowActivity.this, UserUtil.getUserOpenid(CommonShowActivity.this), dimension, "del");
                                    } else {
                                        DeleteObj deleteObj = new DeleteObj();
                                        deleteObj.setUuid(dimension.getUuid());
                                        deleteObj.setType("dimension");
                                        deleteObj.save();
                                    }
                                    Intent intent = new Intent();// 创建Intent对象
                                    intent.putExtra("type", dimension.getType());
                                    setResult(RESULT_OK, intent);// -1表示处理成功，如果处理失败则返回0
                                    finish();
                                }
                            }
                        }
                    }
                });
                //    设置取消按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                //    使用builder创建出对话框对象
                AlertDialog dialog = builder.create();
                //    显示对话框
                dialog.show();
                // Returning true tells the framework that the delete item was handled here.
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is caught so that RESULT_OK is set before leaving, just as with the up
        // arrow. Other keys return false without calling super, so they are reported as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();// 创建Intent对象
            setResult(RESULT_OK, intent);// -1表示处理成功，如果处理失败则返回0
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}
