/*
 * Shows one line chart of a selected car's records between two dates, with the chart kind passed
 * in by the starting Intent. onCreate reads the Intent extras and the selected car id from the
 * "data" preferences, sets the title and legend label, then calls initLineChart. initLineChart
 * queries the matching Master rows in date order into the masters field and builds one point per
 * row, using the row's position as x. The x-axis formatter later maps each position back into
 * masters to print that row's date, so the points and the list must stay in the same order.
 */
package com.brirorel.carbuddy.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.AdUtils;
import com.brirorel.carbuddy.utils.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 折线统计图
 */
public class LineChartActivity extends AppCompatActivity {
    private TextView chart_name;
    private TextView chart_date;
    private ViewGroup ad_container;
    private LineChart lineChart;
    private String start_date;
    private String end_date;
    private String chart_type;
    /**
     * Legend text for the data set; it stays empty when chart_type matches none of the cases in
     * onCreate.
     */
    private String chart_label = "";
    /**
     * Opened in onCreate and read only there, for the selected car id.
     */
    private SharedPreferences pref;//获取共享首选项
    private String car_id;
    private Toolbar toolbar;
    /**
     * Filled by initLineChart and read again whenever the x-axis labels are drawn, so entry index
     * i must refer to masters.get(i).
     */
    private List<Master> masters = new ArrayList<Master>();
    /**
     * Date pattern for the x-axis labels, for example a day shown as year.month.day with dots.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);
        //状态栏使用浅色模式（深色图标）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        chart_name = findViewById(R.id.chart_name);
        chart_date = findViewById(R.id.chart_date);
        ad_container = findViewById(R.id.ad_container);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lineChart = findViewById(R.id.lineChart);
        // The start and end extras are plain day strings; initLineChart appends start-of-day and
        // end-of-day times to them, so records anywhere on the end day are included.
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        // chart_type picks both the title here and the query in initLineChart; it must be non-null
        // because switching on a null String throws.
        chart_type = getIntent().getStringExtra("chart_type");
        chart_date.setText(start_date + " 至 " + end_date);
        // An unmatched chart_type leaves the default title and an empty label, and initLineChart
        // then builds a chart with no points.
        switch (chart_type) {
            case "fuel_average":
                chart_name.setText(R.string.chart_name3);
                chart_label = "燃油效率（L/100km）";
                break;
            case "mileage":
                chart_name.setText(R.string.chart_name13);
                chart_label = "里程表（km）";
                break;
            case "fuel_price":
                chart_name.setText(R.string.chart_name11);
                chart_label = "燃油价格（元）";
                break;
            case "charge_average":
                chart_name.setText(R.string.chart_name19);
                chart_label = "电池效率（度/百公里）";
        }
        pref = getSharedPreferences("data", MODE_PRIVATE);//MODE_PRIVATE表示只有本程序能够访问
        // Falls back to an empty id when no car has been selected, and the queries use that value
        // as their car filter.
        car_id = pref.getString("sel_car_id", "");
        // Runs after car_id and chart_type are set, because the queries depend on both.
        initLineChart();
        // Places a banner into ad_container; onDestroy releases it through AdUtils.TTadDestroy.
        AdUtils.TTBannerAd(this, ad_container, "YOUR_TT_BANNER_CODE_ID", this, 0, 260);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdUtils.TTadDestroy();
    }

    /**
     * Loads the records for the chosen chart kind, turns them into points, styles the chart and
     * attaches data and axis formatters. Re-running it replaces masters, and the existing x-axis
     * formatter reads the new list.
     */
    private void initLineChart() {
        //x 轴的数值
        List<Entry> entries = new ArrayList<>();
        // Rows with average_fuel equal to 0 are left out, so entries that have no computed
        // efficiency don't pull the line down to zero.
        if (chart_type.equals("fuel_average")) {
            // Each bound is compared against the stored date text, for example start_date + "
            // 00:00:00" up to end_date + " 23:59:59"; order("date") sorts the points left to right
            // by time.
            masters = LitePal.where("car_id = ? and classify=? and average_fuel!=? and date >= ? and date <= ?", car_id, "refuel", "0", start_date + " 00:00:00", end_date + " 23:59:59").order("date").find(Master.class);
            for (int i = 0; i < masters.size(); i++) {
                entries.add(new Entry(i, masters.get(i).getAverage_fuel()));
            }
        } else if (chart_type.equals("charge_average")) {
            // Same filter as the fuel case but on charge records; the efficiency value is read
            // from the same average_fuel column.
            masters = LitePal.where("car_id = ? and classify=? and average_fuel!=? and date >= ? and date <= ?", car_id, "charge", "0", start_date + " 00:00:00", end_date + " 23:59:59").order("date").find(Master.class);
            for (int i = 0; i < masters.size(); i++) {
                entries.add(new Entry(i, masters.get(i).getAverage_fuel()));
            }
        } else if (chart_type.equals("fuel_price")) {
            // Price points include every refuel record in the range, including those with no
            // efficiency value.
            masters = LitePal.where("car_id = ? and classify=? and date >= ? and date <= ?", car_id, "refuel", start_date + " 00:00:00", end_date + " 23:59:59").order("date").find(Master.class);
            for (int i = 0; i < masters.size(); i++) {
                entries.add(new Entry(i, masters.get(i).getPrice()));
            }
        } else if (chart_type.equals("mileage")) {
            // Mileage takes any record kind with a non-zero odometer reading, so refuels, charges
            // and other entries all appear on one line.
            masters = LitePal.where("car_id = ? and date >= ? and date <= ? and mileage != ? ", car_id, start_date + " 00:00:00", end_date + " 23:59:59", "0").order("date").find(Master.class);
            for (int i = 0; i < masters.size(); i++) {
                entries.add(new Entry(i, masters.get(i).getMileage()));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entries, chart_label);//y轴连续点
        lineDataSet.setColor(Color.GRAY);//The color of the line between points
        // Odometer values are large and close together, so labels at every point are turned off
        // for mileage only.
        if (chart_type.equals("mileage")) {
            lineDataSet.setDrawValues(false);//Set whether to draw the value at the point
        } else {
            lineDataSet.setDrawValues(true);//Set whether to draw the value at the point
        }
        lineDataSet.setDrawCircleHole(false);//Set whether to draw a donut
        lineDataSet.setCircleColor(Color.GREEN); //Set the point color
        lineDataSet.setCircleSize(3f);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setValueTextSize(10);
        //Customize display
        DecimalFormat valueFormat = new DecimalFormat("##0.00");//Two decimal places
        DecimalFormat mileageFormat = new DecimalFormat("######0");//mileage
        // For example, 7.456 is printed as "7.46" and 0.5 as "0.50", while a mileage value of
        // 12345.6 becomes "12346". Only the label changes; the plotted value does not.
        lineDataSet.setValueFormatter(new IValueFormatter() {
                                          @Override
                                          public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                              if (chart_type.equals("mileage")) {
                                                  return mileageFormat.format(value);
                                              } else {
                                                  return valueFormat.format(value);
                                              }
                                          }
                                      }
        );
        //创建集合
        LineData data = new LineData(lineDataSet);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);//Draw the X axis line
        xAxis.setDrawGridLines(true);//Draw the X axis grid lines
        xAxis.setLabelRotationAngle(-60);

        //Y轴 right left
        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setEnabled(false);
        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);

        //折线的信息说明
        Legend legend = lineChart.getLegend();
        legend.setTextColor(Color.GREEN);
        legend.setForm(Legend.LegendForm.CIRCLE);//annotation of the folding line type
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);//description of the position

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description); //图片描述
        lineChart.setDrawBorders(false);//Set whether to draw chart borders
        lineChart.setDragEnabled(false);//Set whether you can drag to slide
        lineChart.setDoubleTapToZoomEnabled(false);//Set whether double tap zooms the chart
        //显示图表
        lineChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        lineChart.setData(data);
        // Forces exactly one label per record so every point's date can appear; with force set,
        // the labels are spread evenly over the axis range.
        lineChart.getXAxis().setLabelCount(masters.size(), true);
        // Each axis position is cast to an int index into masters, so 2.0 shows the date of the
        // third record.
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                // Positions outside the list, which the axis can ask for at its edges, get a blank
                // label instead of throwing an index error.
                if (i > -1 && i < masters.size()) {
                    return sf.format(DateUtils.parseStringDate(masters.get(i).getDate()));
                } else {
                    return "";
                }
            }
        });
        //刷新
        lineChart.invalidate();
    }

    /**
     * 显示菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_chart, menu);
        return true;
    }


    /**
     * 对菜单下选择进行监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button and closes this chart.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
