/*
 * Lets the user tick several cost items of one category, given as the "type" intent extra
 * ("repair" or "upkeep"), and enter an amount for each, then returns the picks to the caller. On
 * the first visit to a category it saves a fixed set of Dimension rows through LitePal and sets a
 * SharedPreferences flag so the seeding does not run again. The rows of that type are loaded into
 * a list, and two maps keyed by list position hold the ticked state and the amount; the adapter
 * receives both maps. The floating button opens CommonAddActivity to create an item, which
 * onActivityResult appends. The check menu item turns the ticked positions into MultiType entries
 * and finishes with a SelType result.
 */
package com.brirorel.carbuddy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.MultiDimensionAdapter;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.SelType;
import com.brirorel.carbuddy.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class MultiTypeSelActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Category key from the launching intent; it picks the seeding branch, filters the database
     * query and is passed on to CommonAddActivity.
     */
    private String type;
    /**
     * Result holder, filled when the user saves and returned under the "selType" extra.
     */
    private SelType selType;
    /**
     * Rows shown in the list; an index into this list is the key used in both maps below.
     */
    private List<Dimension> dimensionList;
    /**
     * Ticked state per list position, starting false for every row; on save it is replaced by the
     * map returned from the adapter's getIsSelected().
     */
    private HashMap<Integer, Boolean> isselected;
    /**
     * Amount per list position, starting at 0; it is read back by position on save, so it must
     * keep one key for every row.
     */
    private HashMap<Integer, Float> input_money;
    private MultiDimensionAdapter multiDimensionAdapter;//构造adapter


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_type_sel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //获取传值
        Intent intent = getIntent();
        // The caller must supply "type": switching on a null String throws NullPointerException. A
        // value other than "repair" or "upkeep" skips seeding but still lists any rows of that
        // type.
        type = intent.getStringExtra("type");
        selType = new SelType();

        // Both the reader and the editor use the same "data" file; a missing flag reads as true,
        // which means "not yet seeded".
        final SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        switch (type) {
            case "repair":
                toolbar.setTitle(R.string.title_activity_repair);
                // First visit only: the flag is absent, so nine repair rows are saved, and then
                // the flag is stored as false so later visits skip this block.
                if (sp.getBoolean("default_repair", true)) {
                    //默认维修配置项
                    Dimension d1 = new Dimension("补胎", type, DataUtils.getUUID());
                    d1.save();
                    Dimension d2 = new Dimension("钣金喷漆", type, DataUtils.getUUID());
                    d2.save();
                    Dimension d3 = new Dimension("发动机", type, DataUtils.getUUID());
                    d3.save();
                    Dimension d4 = new Dimension("变速箱", type, DataUtils.getUUID());
                    d4.save();
                    Dimension d5 = new Dimension("挡风玻璃", type, DataUtils.getUUID());
                    d5.save();
                    Dimension d6 = new Dimension("车门玻璃", type, DataUtils.getUUID());
                    d6.save();
                    Dimension d7 = new Dimension("大灯总成", type, DataUtils.getUUID());
                    d7.save();
                    Dimension d8 = new Dimension("尾灯总成", type, DataUtils.getUUID());
                    d8.save();
                    Dimension d9 = new Dimension("后视镜", type, DataUtils.getUUID());
                    d9.save();

                    editor.putBoolean("default_repair", false);
                    // apply() writes the flag in the background; the rows are already saved at
                    // this point, so the query below sees them.
                    editor.apply();
                }
                break;
            case "upkeep":
                toolbar.setTitle(R.string.title_activity_upkeep);
                // Same one-time pattern as repair, with 28 upkeep rows and its own
                // "default_upkeep" flag.
                if (sp.getBoolean("default_upkeep", true)) {
                    //默认配置项
                    //养护1
                    Dimension r1 = new Dimension("机油", type, DataUtils.getUUID());
                    r1.save();
                    Dimension r2 = new Dimension("雨刷", type, DataUtils.getUUID());
                    r2.save();
                    Dimension r3 = new Dimension("轮胎", type, DataUtils.getUUID());
                    r3.save();
                    Dimension r4 = new Dimension("大灯", type, DataUtils.getUUID());
                    r4.save();
                    Dimension r5 = new Dimension("雾灯", type, DataUtils.getUUID());

                    r5.save();
                    //养护2
                    Dimension r6 = new Dimension("刹车油", type, DataUtils.getUUID());
                    r6.save();
                    Dimension r7 = new Dimension("刹车片", type, DataUtils.getUUID());
                    r7.save();
                    Dimension r8 = new Dimension("刹车盘", type, DataUtils.getUUID());
                    r8.save();
                    Dimension r9 = new Dimension("火花塞", type, DataUtils.getUUID());
                    r9.save();
                    //养护3
                    Dimension r10 = new Dimension("工时费", type, DataUtils.getUUID());
                    r10.save();
                    Dimension r11 = new Dimension("玻璃水", type, DataUtils.getUUID());
                    r11.save();
                    Dimension r12 = new Dimension("蓄电池", type, DataUtils.getUUID());
                    r12.save();
                    Dimension r13 = new Dimension("动平衡", type, DataUtils.getUUID());
                    r13.save();
                    //养护4
                    Dimension r14 = new Dimension("机油滤芯", type, DataUtils.getUUID());
                    r14.save();
                    Dimension r15 = new Dimension("空气滤芯", type, DataUtils.getUUID());
                    r15.save();
                    Dimension r16 = new Dimension("汽油滤芯", type, DataUtils.getUUID());
                    r16.save();
                    Dimension r17 = new Dimension("空调滤芯", type, DataUtils.getUUID());
                    r17.save();
                    //养护5
                    Dimension r18 = new Dimension("变速箱油", type, DataUtils.getUUID());
                    r18.save();
                    Dimension r19 = new Dimension("四轮定位", type, DataUtils.getUUID());
                    r19.save();
                    Dimension r20 = new Dimension("更换防冻液", type, DataUtils.getUUID());
                    r20.save();
                    Dimension r21 = new Dimension("空调制冷液", type, DataUtils.getUUID());
                    r21.save();
                    //养护6
                    Dimension r22 = new Dimension("发动机清洗", type, DataUtils.getUUID());
                    r22.save();
                    Dimension r23 = new Dimension("空调管路清洗", type, DataUtils.getUUID());
                    r23.save();
                    Dimension r24 = new Dimension("燃油系统养护", type, DataUtils.getUUID());
                    r24.save();
                    Dimension r25 = new Dimension("进气系统清洗", type, DataUtils.getUUID());
                    r25.save();
                    Dimension r26 = new Dimension("刹车系统养护", type, DataUtils.getUUID());
                    r26.save();
                    Dimension r27 = new Dimension("冷却系统养护", type, DataUtils.getUUID());
                    r27.save();
                    Dimension r28 = new Dimension("节气门清洗", type, DataUtils.getUUID());
                    r28.save();

                    editor.putBoolean("default_upkeep", false);
                    editor.apply();
                }
                break;
        }

        isselected = new HashMap<>();
        input_money = new HashMap<>();
        listView = findViewById(R.id.multi_type_list);
        // The query runs after seeding, so a first visit already shows the seeded rows.
        dimensionList = LitePal.where("type = ?", type).find(Dimension.class);
        // Gives every position from 0 to size-1 a default entry; for example, nine repair rows
        // give keys 0–8, each set to false and 0f.
        for (int i = 0; i < dimensionList.size(); i++) {
            isselected.put(i, false);
            input_money.put(i, 0f);
        }
        // The adapter is handed the same list and maps that onActivityResult and the save handler
        // work with later.
        multiDimensionAdapter = new MultiDimensionAdapter(this, dimensionList, isselected, input_money);
        listView.setAdapter(multiDimensionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        FloatingActionButton fab = this.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MultiTypeSelActivity.this, CommonAddActivity.class);
                intent.putExtra("type", type);
                // Request code 1 is matched by case 1 in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });


    }

    /**
     * Adds the toolbar_save menu to the action bar; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Appends the new Dimension at the end and adds map entries for the new last index. With
        // nine rows, the new one gets key 9, set to false and 0f, and notifyDataSetChanged redraws
        // the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Dimension dimension = (Dimension) intent.getSerializableExtra("dimension");
                    dimensionList.add(dimension);
                    isselected.put(dimensionList.size() - 1, false);
                    input_money.put(dimensionList.size() - 1, 0f);
                    multiDimensionAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow acts as back without calling setResult, so the caller gets
            // RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.check:
                //构造multiType
                List<MultiType> mlist = new ArrayList<>();
                // Walks positions 0 to size-1 of the adapter's selection map. get(i) is unboxed,
                // so every index needs an entry, which the setup loop and onActivityResult
                // provide. For example, if rows 0 and 3 are ticked with 50 and 120, mlist holds
                // two entries in that order, each carrying the row's id, its name and its amount.
                isselected = multiDimensionAdapter.getIsSelected();
                for (int i = 0; i < isselected.size(); i++) {
                    if (isselected.get(i)) {
                        //遍历项目，并配置选择项
                        Dimension dimension = (Dimension) multiDimensionAdapter.getItem(i);
                        MultiType multitype = new MultiType();
                        multitype.setMoney(input_money.get(i));
                        multitype.setType_id(dimension.getId());
                        multitype.setType_name(dimension.getName());
                        mlist.add(multitype);
                    }
                }
                // The list replaces any earlier one on selType, so each save reflects only the
                // current ticks.
                selType.setMultiTypeList(mlist);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("selType", selType);
                setResult(RESULT_OK, resultIntent);
                finish();
                // Called after finish() with 0 and 0 so the screen closes without an exit
                // animation.
                overridePendingTransition(0, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
