/*
 * Draws a bar chart of money totals per month for the selected car over a date range. The range
 * and a category key arrive as intent extras. The category picks the chart name and, in statMonth,
 * the classify filter of a raw SQL query on the master table; "general" sums every category except
 * income. statMonth turns the grouped rows into MonthStat objects, and initBarChart places them on
 * the chart by list index and turns each index back into its month text for the x axis labels. A
 * banner is loaded at the end of onCreate and released in onDestroy.
 */
package com.brirorel.carbuddy.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.MonthStat;
import com.brirorel.carbuddy.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class BarChartActivity extends AppCompatActivity {

    /**
     * Dates are day strings; statMonth adds start-of-day and end-of-day times to them for the
     * query bounds.
     */
    private  String start_date ,end_date;
    private  String chart_type;
    private String car_id ;
    private TextView chart_date,chart_name;
    private BarChart mBarChart;
    private SharedPreferences pref;
    private Toolbar toolbar;
    private ViewGroup ad_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_chart);

        chart_name=findViewById(R.id.chart_name);
        chart_date=findViewById(R.id.chart_date);
        ad_container=findViewById(R.id.ad_container);

        toolbar =findViewById(R.id.toolbar);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mBarChart = findViewById(R.id.barChart);

        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        chart_type = getIntent().getStringExtra("chart_type");
        chart_date.setText(start_date+" 至 "+end_date);


        // A chart_type matching no case leaves the chart name as the layout sets it, and the query
        // still filters on it as a classify value.
        switch (chart_type){

            case "income":
                chart_name.setText(R.string.chart_name12);
                break;

            case "expend":
                chart_name.setText(R.string.chart_name15);
                break;

            case "charge":
                chart_name.setText(R.string.chart_name18);
                break;

            case "repair":
                chart_name.setText(R.string.chart_name17);
                break;

            case "upkeep":
                chart_name.setText(R.string.chart_name16);
                break;

            case "refuel":
                chart_name.setText(R.string.chart_name14);
                break;

            case "general":
                chart_name.setText(R.string.chart_name2);
                break;

        }

        pref = getSharedPreferences("data",MODE_PRIVATE);
        // With no selected car the id is an empty string, so the query only matches rows whose
        // car_id is empty.
        car_id=pref.getString("sel_car_id","");

        // Runs after car_id, chart_type and the dates are set, since statMonth reads all of them.
        initBarChart();

        AdUtils.TTBannerAd(this,ad_container,"945276212",this,0,260);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the banner loaded in onCreate through AdUtils.
        AdUtils.TTadDestroy();
    }

    //统计分行查询类型月份数据
    private List<MonthStat> statMonth() {

        List<MonthStat> list = new ArrayList<>();
        Cursor cursor = null;

        if (chart_type.equals("general")) {
            // substr(date,1,7) keeps the yyyy-MM prefix of a yyyy-MM-dd HH:mm:ss value, so rows
            // are summed per month. Bounds are compared as text, which orders correctly for this
            // fixed-width format; adding 00:00:00 and 23:59:59 makes both end days fully included.
            cursor = LitePal.findBySQL("select sum(rel_money) as money, substr(date,1,7) as month from master where classify<>'income' and car_id=? and date>=? and date <=? group by substr(date,1,7) order by date",
                    car_id, start_date + " 00:00:00", end_date + " 23:59:59");

        } else {
            cursor = LitePal.findBySQL("select sum(rel_money) as money, substr(date,1,7) as month from master where classify = ? and car_id=? and date >=? and date <=? group by substr(date,1,7) order by date",
                    chart_type, car_id, start_date + " 00:00:00", end_date + " 23:59:59");

        }

        // Months without matching rows produce no entry, so a range of three months with spending
        // in two gives two bars, not a zero bar.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MonthStat monthStat = new MonthStat();
                monthStat.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                monthStat.setMoney(cursor.getFloat(cursor.getColumnIndex("money")));
                list.add(monthStat);

            }
            cursor.close();
        }

        return list;

    }


    private void initBarChart() {
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(true);

        Description desc = new Description();
        desc.setText("");
        mBarChart.setDescription(desc);

        // 如果没有数据的时候，会显示这个，类似listview的emtpyview
        mBarChart.setNoDataText("没有数据");
        // Value labels above bars are drawn only while fewer than 60 entries are visible.
        mBarChart.setMaxVisibleValueCount(60);
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setGridBackgroundColor(Color.GRAY);

        //设置动画效果，Y轴
        mBarChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // 设置x轴
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // x坐标轴字体
        xAxis.setTypeface(Typeface.DEFAULT);
        // x坐标不画网格,和柱子交叉时很乱
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1f);

        // The negative angle tilts the month labels so neighbouring ones overlap less.
        xAxis.setLabelRotationAngle(-60f);

        // 设置y轴
        YAxis leftAxis = mBarChart.getAxisLeft();// 得到左侧的坐标
        leftAxis.setTypeface(Typeface.DEFAULT);// 设置左侧字体样式

        // false lets the axis adjust the count to get round step values instead of exactly eight.
        leftAxis.setLabelCount(8, false);// 设置坐标数量
        leftAxis.setSpaceTop(15f);// 顶部空出15%高度

        // 没有右侧
        mBarChart.getAxisRight().setEnabled(false);

        // 设置数据
        final List<MonthStat> monthStatList = statMonth();

        ArrayList<BarEntry> yVals = new ArrayList<>();

        // Each bar's x is its list index: with months in list order the entries sit at 0, 1, 2,
        // and the formatter below maps x back to the same index.
        for (int i = 0; i < monthStatList.size(); i++) {
            yVals.add(new BarEntry(i, monthStatList.get(i).getMoney()));
        }
        // 实例化
        BarDataSet set = new BarDataSet(yVals, "月花费(元)");

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData mBarData = new BarData(dataSets);
        mBarData.setValueTextSize(10f);
        mBarData.setValueTypeface(Typeface.DEFAULT);


        mBarChart.setData(mBarData);

        // 格式化显示类型
        mBarChart.getXAxis().setLabelCount(monthStatList.size());
        mBarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // x values at or past the list size get an empty label, so the formatter never
                // reads past the end of the list.
                if((int) value>=monthStatList.size()){
                    return "";
                }else{
                    return monthStatList.get((int) value).getMonth();
                }

            }
        });

        // Forces a redraw with the data just set.
        mBarChart.invalidate();
    }

    // 加载子菜单menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the chart toolbar menu; its items other than home go to the superclass in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.toolbar_chart, menu);
        return true;
    }

    // 选择菜单按钮响应动作
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }




}
