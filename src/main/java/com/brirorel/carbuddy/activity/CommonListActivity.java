/*
 * Shows the Dimension entries of one category, chosen by the "type" extra, in a list, and is used
 * both to browse them and to pick one. The first time each category is opened, a fixed set of
 * default entries is saved to LitePal, and a per-category flag in the "data" SharedPreferences
 * stops this from happening again. Tapping a row either returns that Dimension to the caller (when
 * the "event" extra is "select") or opens CommonShowActivity for it. The add menu item opens
 * CommonAddActivity. Both child screens use request code 1, and onActivityResult reloads the whole
 * list from the database when either one returns RESULT_OK.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.DimensionAdapter;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.utils.DataUtils;

import java.util.List;

import org.litepal.LitePal;

public class CommonListActivity extends AppCompatActivity {
    /**
     * Category key, read once in onCreate. It is used for the title, for seeding, for every list
     * query and as the "type" extra passed to CommonAddActivity.
     */
    private String type;
    /**
     * Mode flag. "select" makes a tap return the item; any other non-null value makes a tap open
     * the detail screen.
     */
    private String event;
    /**
     * Replaced, not updated in place, on every reload. The adapter is rebuilt along with it.
     */
    private List<Dimension> dimensionList;
    private DimensionAdapter dimensionAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        type = getIntent().getStringExtra("type");
        event = getIntent().getStringExtra("event");
        // The flags are read through pref and written through a separate editor on the same "data"
        // file. A missing flag reads as true, which is what triggers the first-time seeding.
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
        // A null type throws NullPointerException here, so the extra is required. An unknown value
        // leaves the layout's default title and seeds nothing.
        switch (type) {
            case "expend":
                toolbar.setTitle(R.string.title_activity_expend);
                // Seeding runs before the query below, so the defaults already appear in the first
                // list shown. Each row gets its own UUID from DataUtils.getUUID.
                if (pref.getBoolean("default_expend", true)) {
                    new Dimension("停车", type, DataUtils.getUUID()).save();
                    new Dimension("洗车", type, DataUtils.getUUID()).save();
                    new Dimension("交通罚款", type, DataUtils.getUUID()).save();
                    new Dimension("车位费", type, DataUtils.getUUID()).save();
                    new Dimension("装潢", type, DataUtils.getUUID()).save();
                    new Dimension("通行费", type, DataUtils.getUUID()).save();
                    new Dimension("保险", type, DataUtils.getUUID()).save();
                    new Dimension("事故赔偿", type, DataUtils.getUUID()).save();
                    new Dimension("购车", type, DataUtils.getUUID()).save();
                    new Dimension("上牌", type, DataUtils.getUUID()).save();
                    new Dimension("车辆购置税", type, DataUtils.getUUID()).save();
                    new Dimension("年审", type, DataUtils.getUUID()).save();
                    // The flag is cleared only after all saves are issued. apply() writes
                    // asynchronously, but the in-memory value is updated at once, so a quick
                    // reopen does not seed twice.
                    editor.putBoolean("default_expend", false);
                    editor.apply();
                }
                break;
            // Same seeding scheme as "expend", with its own flag, "default_income".
            case "income":
                toolbar.setTitle(R.string.title_activity_income);
                if (pref.getBoolean("default_income", true)) {
                    new Dimension("载客", type, DataUtils.getUUID()).save();
                    new Dimension("顺风车", type, DataUtils.getUUID()).save();
                    new Dimension("运输", type, DataUtils.getUUID()).save();
                    new Dimension("退款", type, DataUtils.getUUID()).save();
                    editor.putBoolean("default_income", false);
                    editor.apply();
                }

                break;
            // Same scheme with the flag "default_upkeep". This list is the largest, at 28 default
            // entries.
            case "upkeep":
                toolbar.setTitle(R.string.title_activity_upkeep);
                if (pref.getBoolean("default_upkeep", true)) {
                    new Dimension("机油", type, DataUtils.getUUID()).save();
                    new Dimension("雨刷", type, DataUtils.getUUID()).save();
                    new Dimension("轮胎", type, DataUtils.getUUID()).save();
                    new Dimension("大灯", type, DataUtils.getUUID()).save();
                    new Dimension("雾灯", type, DataUtils.getUUID()).save();
                    new Dimension("刹车油", type, DataUtils.getUUID()).save();
                    new Dimension("刹车片", type, DataUtils.getUUID()).save();
                    new Dimension("刹车盘", type, DataUtils.getUUID()).save();
                    new Dimension("火花塞", type, DataUtils.getUUID()).save();
                    new Dimension("玻璃水", type, DataUtils.getUUID()).save();
                    new Dimension("蓄电池", type, DataUtils.getUUID()).save();
                    new Dimension("动平衡", type, DataUtils.getUUID()).save();
                    new Dimension("工时费", type, DataUtils.getUUID()).save();
                    new Dimension("机油滤芯", type, DataUtils.getUUID()).save();
                    new Dimension("空气滤芯", type, DataUtils.getUUID()).save();
                    new Dimension("汽油滤芯", type, DataUtils.getUUID()).save();
                    new Dimension("空调滤芯", type, DataUtils.getUUID()).save();
                    new Dimension("变速箱油", type, DataUtils.getUUID()).save();
                    new Dimension("四轮定位", type, DataUtils.getUUID()).save();
                    new Dimension("更换防冻液", type, DataUtils.getUUID()).save();
                    new Dimension("空调制冷液", type, DataUtils.getUUID()).save();
                    new Dimension("发动机清洗", type, DataUtils.getUUID()).save();
                    new Dimension("空调管路清洗", type, DataUtils.getUUID()).save();
                    new Dimension("燃油系统养护", type, DataUtils.getUUID()).save();
                    new Dimension("进气系统清洗", type, DataUtils.getUUID()).save();
                    new Dimension("刹车系统养护", type, DataUtils.getUUID()).save();
                    new Dimension("冷却系统养护", type, DataUtils.getUUID()).save();
                    new Dimension("节气门清洗", type, DataUtils.getUUID()).save();
                    editor.putBoolean("default_upkeep", false);
                    editor.apply();
                }
                break;
            // Same scheme with the flag "default_repair".
            case "repair":
                toolbar.setTitle(R.string.title_activity_repair);
                if (pref.getBoolean("default_repair", true)) {
                    new Dimension("补胎", type, DataUtils.getUUID()).save();
                    new Dimension("换胎", type, DataUtils.getUUID()).save();
                    new Dimension("钣金喷漆", type, DataUtils.getUUID()).save();
                    new Dimension("发动机", type, DataUtils.getUUID()).save();
                    new Dimension("变速箱", type, DataUtils.getUUID()).save();
                    new Dimension("挡风玻璃", type, DataUtils.getUUID()).save();
                    new Dimension("车门玻璃", type, DataUtils.getUUID()).save();
                    new Dimension("大灯总成", type, DataUtils.getUUID()).save();
                    new Dimension("尾灯总成", type, DataUtils.getUUID()).save();
                    new Dimension("后视镜", type, DataUtils.getUUID()).save();
                    editor.putBoolean("default_repair", false);
                    editor.apply();
                }
                break;
            // Same scheme with the flag "default_payment". These names are matched against
            // Master's payment column by CommonShowActivity.
            case "payment":
                toolbar.setTitle(R.string.title_activity_payment);
                if (pref.getBoolean("default_payment", true)) {
                    new Dimension("现金", type, DataUtils.getUUID()).save();
                    new Dimension("微信", type, DataUtils.getUUID()).save();
                    new Dimension("支付宝", type, DataUtils.getUUID()).save();
                    new Dimension("信用卡", type, DataUtils.getUUID()).save();
                    editor.putBoolean("default_payment", false);
                    editor.apply();
                }
                break;
            // Same scheme with the flag "default_cause".
            case "cause":
                toolbar.setTitle(R.string.title_activity_cause);
                if (pref.getBoolean("default_cause", true)) {
                    new Dimension("工作", type, DataUtils.getUUID()).save();
                    new Dimension("旅行", type, DataUtils.getUUID()).save();
                    editor.putBoolean("default_cause", false);
                    editor.apply();
                }
                break;
        }

        // The action bar is set after the title is chosen, so the category title shows. The up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        listView = findViewById(R.id.upkeep_list);
        // Only the rows whose type column equals this category are loaded. There is no ordering
        // clause, so rows appear in the order LitePal returns them.
        dimensionList = LitePal.where("type = ?", type).find(Dimension.class);
        dimensionAdapter = new DimensionAdapter(CommonListActivity.this, dimensionList);
        listView.setAdapter(dimensionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // event must be non-null here, or the tap throws NullPointerException.
                if (event.equals("select")) {
                    Intent intent = new Intent();// 创建Intent对象
                    // The whole Dimension object is passed as an extra, which requires Dimension
                    // to be Serializable or Parcelable.
                    intent.putExtra("dimension", (Dimension) dimensionAdapter.getItem(position));
                    setResult(RESULT_OK, intent);// -1表示处理成功，如果处理失败则返回0
                    finish();// 销毁当前Activity
                    // Passing 0 for both animations after finish() makes the picker close with no
                    // transition.
                    overridePendingTransition(0, 0);
                } else {
                    // Only the database id is passed. CommonShowActivity loads the row itself.
                    Intent intent = new Intent(view.getContext(), CommonShowActivity.class);
                    intent.putExtra("id", ((Dimension) dimensionAdapter.getItem(position)).getId());
                    // Request code 1 is shared with the add screen, so onActivityResult treats a
                    // return from either one the same way.
                    startActivityForResult(intent, 1);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with request code 1 (an add, a delete, or leaving the detail screen)
        // triggers a full re-query. A new adapter is built so that added, renamed or deleted rows
        // all show.
        if (resultCode == RESULT_OK && requestCode == 1) {
            dimensionList = LitePal.where("type = ?", type).find(Dimension.class);
            dimensionAdapter = new DimensionAdapter(CommonListActivity.this, dimensionList);
            listView.setAdapter(dimensionAdapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu that holds the add item. Returning true makes the menu
        // visible.
        getMenuInflater().inflate(R.menu.toolbar_add, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the system back button.
                onBackPressed();
                return true;
            case R.id.add:
                Intent intent = new Intent(CommonListActivity.this, CommonAddActivity.class);
                intent.putExtra("type", type);
                // The result comes back to onActivityResult with request code 1. After the break,
                // the method returns whatever the superclass returns for this item.
                startActivityForResult(intent, 1);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
