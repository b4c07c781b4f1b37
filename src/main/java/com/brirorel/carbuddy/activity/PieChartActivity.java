/*
 * Draws a pie chart that splits the selected car's money over a date range by the category named
 * in the "chart_type" intent extra. onCreate reads the range and type from the intent and the car
 * id from the "data" preferences, then calls initPieChart. initPieChart styles the chart and calls
 * setPieChartData, which queries the LitePal database and fills both the slice entries and the
 * legend entries that the legend then uses. Each slice's value is its percentage of a total, and
 * the raw amount travels as the entry's data for the legend labels and the center text shown on
 * tap. A banner ad is loaded on create and released on destroy.
 */
package com.brirorel.carbuddy.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PieChartActivity extends AppCompatActivity {

    /**
     * Used only to read the selected car id.
     */
    private SharedPreferences pref;
    private TextView chart_name,chart_date;
    /**
     * start_date and end_date are day strings; the queries append " 00:00:00" and " 23:59:59" so
     * both end days are included in full. chart_type picks the branch in setPieChartData.
     */
    private String start_date,end_date,car_id,chart_type;
    private PieChart mPieChart;
    /**
     * One entry per slice, rebuilt on every setPieChartData call. The y value is a percentage of
     * the branch total, and the data object is the raw summed amount.
     */
    private ArrayList<PieEntry> entries;
    /**
     * Built in step with entries, so legend item i gets the same color as slice i. It stays null
     * until setPieChartData runs, which is why initPieChart reads it only after that call.
     */
    private ArrayList<LegendEntry> legendEntries;
    private Toolbar toolbar;
    private ViewGroup ad_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_chart);
        mPieChart = findViewById(R.id.pieChart);
        chart_name = findViewById(R.id.chart_name);
        chart_date = findViewById(R.id.chart_date);
        ad_container = findViewById(R.id.ad_container);
        toolbar = findViewById(R.id.toolbar);
        //状态栏浅色模式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The three extras must be set by the caller. chart_type must not be null, because
        // setPieChartData switches on it.
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        chart_type = getIntent().getStringExtra("chart_type");
        // The range label is built from the raw extras, without the times that the queries append.
        chart_date.setText(start_date + " 至 " + end_date);
        pref = getSharedPreferences("data",MODE_PRIVATE);
        // Falls back to an empty id when no car has been selected, and every query then filters on
        // that value.
        car_id = pref.getString("sel_car_id","");
        // Must come after the extras and car_id are read, since setPieChartData uses all of them.
        initPieChart();
        //广告
        AdUtils.TTBannerAd(this,ad_container,"YOUR_CSJ_BANNER_AD_ID",this,0,260);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad resources that were set up in onCreate.
        AdUtils.TTadDestroy();
    }

    /**
     * Styles the chart, loads data, then configures the legend. The legend steps have to follow
     * setPieChartData because they hand over legendEntries, which that method creates.
     */
    private void initPieChart() {
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDrawHoleEnabled(true);//饼状图中间可以添加空心圆
        mPieChart.setHoleColor(Color.WHITE);//空心圆颜色
        mPieChart.setTransparentCircleColor(Color.WHITE);//空心圆与饼状图之间的透明圆环颜色
        mPieChart.setTransparentCircleAlpha(110);
        // With a 58 percent hole and a 61 percent translucent circle, a ring 3 percent of the
        // radius wide shows between the hole and the slices.
        mPieChart.setHoleRadius(58f);//空心圆半径
        mPieChart.setTransparentCircleRadius(61f);//空心圆和饼状图之间的圆环距离
        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterTextSize(14.f);
        // A start angle of 0 plus rotation enabled lets the user spin the pie by dragging, which
        // slows with the 0.95 friction set above.
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        setPieChartData();
        // Animates the slices growing in over 1400 ms. This also redraws the data that was just
        // set.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPieChart.getLegend();
        // A custom legend replaces the automatic one, so each label can carry its amount rather
        // than only the slice label.
        l.setCustom(legendEntries);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // Keeps the legend outside the pie area, and word wrap lets long lists of categories flow
        // onto extra rows at the bottom.
        l.setDrawInside(false);
        l.setWordWrapEnabled(true);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(2f);
        l.setYOffset(2f);
        // Slice labels are drawn in white on top of the colored slices, matching the white value
        // text.
        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Each branch sets the title, reads its total from the intent under a branch-specific key,
     * runs a grouped SUM query, and adds one entry per group. Each entry's value is money / total
     * * 100; for example, a group of 150 out of a total of 600 gives a slice of 25, which
     * PercentFormatter shows with a percent sign. A chart_type that matches no case leaves entries
     * empty and draws an empty chart.
     */
    private void setPieChartData() {
        entries = new ArrayList<>();
        legendEntries = new ArrayList<>();
        Cursor cursor;
        float s_money;
        switch (chart_type){
            case "repair":
                chart_name.setText(R.string.chart_name7);
                s_money = getIntent().getFloatExtra("repair_s_money",0);
                // Repair records are split into typed sub-amounts in multitype, joined on mr_uuid.
                // The sum therefore uses c.money per type_name, so one master record can feed
                // several slices.
                cursor = LitePal.findBySQL("select c.type_name as name,sum(c.money) as money from master a " +
                        " inner join multitype c on a.uuid = c.mr_uuid where a.classify = 'repair' and a.car_id=?" +
                        " and a.date >=? and date <=? group by c.type_name ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        // Each row's money is read twice: once divided by the total for the slice
                        // size, and once unchanged as the entry's data for the legend and center
                        // text.
                        entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getFloat(cursor.getColumnIndex("money"))));
                    }
                    cursor.close();
                }
                break;
            case "fuel":
                chart_name.setText(R.string.chart_name4);
                s_money = getIntent().getFloatExtra("refuel_s_money",0);
                // Refuel amounts come from rel_money on the master rows themselves and are grouped
                // by fuel_type, with no join.
                cursor = LitePal.findBySQL("select fuel_type,sum(rel_money) as money from master where " +
                        "classify = 'refuel' and car_id=?" +
                        " and date >=? and date <=? group by fuel_type ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                cursor.getString(cursor.getColumnIndex("fuel_type")),
                                cursor.getFloat(cursor.getColumnIndex("money"))));
                    }
                    cursor.close();
                }
                break;
            case "expend":
                chart_name.setText(R.string.chart_name5);
                s_money = getIntent().getFloatExtra("expend_s_money",0);
                // Expenses keep their type and amount directly on the master row, so no multitype
                // join is needed.
                cursor = LitePal.findBySQL("select a.type_name as name,sum(a.money) as money from master a " +
                        " where a.classify = 'expend' and a.car_id=?" +
                        " and a.date >=? and date <=? group by a.type_name ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getFloat(cursor.getColumnIndex("money"))));
                    }
                    cursor.close();
                }
                break;
            case "income":
                chart_name.setText(R.string.chart_name8);
                s_money = getIntent().getFloatExtra("income_s_money",0);
                // Same shape as the expense query, filtered to income records.
                cursor = LitePal.findBySQL("select a.type_name as name,sum(a.money) as money from master a " +
                        "where a.classify = 'income' and a.car_id=?" +
                        " and a.date >=? and date <=? group by a.type_name ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getFloat(cursor.getColumnIndex("money"))));
                    }
                    cursor.close();
                }
                break;
            case "upkeep":
                chart_name.setText(R.string.chart_name6);
                s_money = getIntent().getFloatExtra("upkeep_s_money",0);
                // Upkeep uses the same multitype join as repair, so a single service record can
                // add to several type slices.
                cursor = LitePal.findBySQL("select c.type_name as name,sum(c.money) as money from master a " +
                        "inner join multitype c on a.uuid = c.mr_uuid " +
                        " where a.classify = 'upkeep' and a.car_id=?" +
                        " and a.date >=? and date <=? group by c.type_name ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getFloat(cursor.getColumnIndex("money"))));
                    }
                    cursor.close();
                }
                break;
            case "station":
                chart_name.setText(R.string.chart_name9);
                s_money = getIntent().getFloatExtra("refuel_s_money",0);
                // The left join keeps refuel records that have no matching station. Grouping is by
                // station_id, so such records are combined by their stored station_id and come
                // back with a null name.
                cursor = LitePal.findBySQL("select b.name ,sum(a.rel_money) as money from master a" +
                        " left join station b on a.station_id = b.uuid where a.classify = 'refuel' and a.car_id=?" +
                        " and a.date >=? and a.date <=?  group by a.station_id ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        // A null or empty station name gets the fixed fallback label instead of a
                        // blank slice label.
                        if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name")))){
                            entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                    "其它",
                                    cursor.getFloat(cursor.getColumnIndex("money"))));
                        }else {
                            entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                    cursor.getString(cursor.getColumnIndex("name")),
                                    cursor.getFloat(cursor.getColumnIndex("money"))));
                        }
                    }
                    cursor.close();
                }
                break;
            case "general":
                chart_name.setText(R.string.chart_name1);
                // Unlike the other branches, this one computes its total locally instead of
                // reading it from the intent. Only the five classify values listed are counted, so
                // income and any other classify are left out.
                float refuel = 0,expend = 0,upkeep = 0,repair = 0,charge = 0;
                List<Master> masterList = LitePal.where( "car_id = ? and date >= ? and date <= ?"
                        ,car_id,start_date+" 00:00:00",end_date+" 23:59:59").order("date").find(Master.class);
                for (Master master:masterList){
                    switch (master.getClassify()){
                        case "refuel":
                            refuel += master.getRel_money();
                            break;
                        case "expend":
                            expend += master.getRel_money();
                            break;
                        case "upkeep":
                            upkeep += master.getRel_money();
                            break;
                        case "repair":
                            repair += master.getRel_money();
                            break;
                        case "charge":
                            charge += master.getRel_money();
                            break;
                    }
                }
                // Example: refuel 300, upkeep 100, others 0 gives a total of 400, so refuel
                // becomes 75 and upkeep 25.
                float total = refuel+expend+upkeep+repair+charge;
                // Categories whose sum is zero get no slice. This fixed order of refuel, charge,
                // upkeep, expend, repair also fixes which colors they take from the list.
                if (refuel != 0){
                    entries.add(new PieEntry(refuel / total * 100,"加油",refuel));
                }
                if (charge != 0){
                    entries.add(new PieEntry(charge / total * 100,"充电",charge));
                }
                if (upkeep != 0){
                    entries.add(new PieEntry(upkeep / total * 100,"保养",upkeep));
                }
                if (expend != 0){
                    entries.add(new PieEntry(expend / total * 100,"支出",expend));
                }
                if (repair != 0){
                    entries.add(new PieEntry(repair / total * 100,"维修",repair));
                }
                break;
            case "payment":
                chart_name.setText(R.string.chart_name21);
                s_money = getIntent().getFloatExtra("s_money",0);
                // Covers every record of the car regardless of classify, grouped by payment
                // method, with the total taken from the "s_money" extra.
                cursor = LitePal.findBySQL("select a.payment ,sum(a.rel_money) as money from master a where " +
                        " a.car_id=?" +
                        " and a.date >=? and a.date <=?  group by a.payment",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        // Records with no payment method set fall under the fixed fallback label.
                        if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("payment")))){
                            entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                    "其它",
                                    cursor.getFloat(cursor.getColumnIndex("money"))));
                        }else {
                            entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                    cursor.getString(cursor.getColumnIndex("payment")),
                                    cursor.getFloat(cursor.getColumnIndex("money"))));
                        }
                    }
                    cursor.close();
                }
                break;
            case "charge_station":
                chart_name.setText(R.string.chart_name20);
                s_money = getIntent().getFloatExtra("refuel_s_money",0);
                // Same as the station branch, but filtered to charging records.
                cursor = LitePal.findBySQL("select b.name ,sum(a.rel_money) as money from master a" +
                        " left join station b on a.station_id = b.uuid where a.classify = 'charge' and a.car_id=?" +
                        " and a.date >=? and a.date <=?  group by a.station_id ",
                        car_id, start_date+" 00:00:00", end_date+" 23:59:59");
                if (cursor != null){
                    while (cursor.moveToNext()){
                        // Charging records without a named station share the fallback label.
                        if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name")))){
                            entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                    "其它",
                                    cursor.getFloat(cursor.getColumnIndex("money"))));
                        }else {
                            entries.add(new PieEntry(cursor.getFloat(cursor.getColumnIndex("money"))/s_money*100,
                                    cursor.getString(cursor.getColumnIndex("name")),
                                    cursor.getFloat(cursor.getColumnIndex("money"))));
                        }
                    }
                    cursor.close();
                }
                break;
        }
        // The data set label is empty because the custom legend supplies all the text.
        PieDataSet dataset = new PieDataSet(entries,"");
        dataset.setSliceSpace(3f);
        // A tapped slice is pushed 5 dp outward, and a 3 dp gap separates the slices.
        dataset.setSelectionShift(5f);
        // The list has 18 colors, so slice i takes color i mod 18. For example, the 19th slice
        // reuses the first color.
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.colorRefuel));
        colors.add(getResources().getColor(R.color.colorExpend));
        colors.add(getResources().getColor(R.color.colorUpkeep));
        colors.add(getResources().getColor(R.color.colorIncome));
        colors.add(getResources().getColor(R.color.colorRepair));
        colors.add(getResources().getColor(R.color.colorAccent));
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.GRAY);
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.CYAN);
        colors.add(Color.DKGRAY);
        colors.add(Color.LTGRAY);
        colors.add(Color.YELLOW);
        colors.add(Color.BLACK);
        int index = 0;
        for (PieEntry entry : entries){
            LegendEntry legendEntry = new LegendEntry();
            // The data object is the Float amount stored in the entry, so the label reads the
            // slice label followed by the amount in its float form.
            legendEntry.label = entry.getLabel()+" - ￥"+entry.getData();
            // 颜色用完后从头循环，与饼图扇区颜色一致
            if (index >= colors.size() ){
                index = 0;
            }
            legendEntry.formColor = colors.get(index);
            legendEntries.add(legendEntry);
            index++;
        }
        // The same list drives the slice colors, which keeps the slices matched to the legend
        // colors set in the loop above.
        dataset.setColors(colors);
        PieData data = new PieData(dataset);
        // Formats each drawn value, which is already a 0 to 100 share, with a percent sign.
        data.setValueFormatter(new PercentFormatter());
        data.setDrawValues(true);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);
        // Redraws with the new data. The listener below is attached after this, on each call.
        mPieChart.invalidate();
        // Tapping a slice shows its label and raw amount in the center of the hole.
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The chart only holds the PieEntry objects built above, so the downcast reaches
                // the label and data.
                PieEntry pieEntry = (PieEntry) e;
                mPieChart.setCenterText(pieEntry.getLabel()+" ￥"+pieEntry.getData());
            }

            // Deselecting leaves the last center text in place.
            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*加载菜单文件*/
        getMenuInflater().inflate(R.menu.toolbar_chart,menu);
        // Returning true makes the inflated menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // The up arrow enabled in onCreate arrives as this id and acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
        }
        // Any other menu item is handled by the superclass.
        return super.onOptionsItemSelected(item);
    }
}
