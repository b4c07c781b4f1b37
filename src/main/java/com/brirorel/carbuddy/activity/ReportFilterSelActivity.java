/*
 * Offers eight preset date ranges for a report and returns the one the user taps. onCreate builds
 * each range from fresh Calendar instances: starts move to day 1 of a month, and ends are either
 * now or the last day of a month. The entry whose index equals the "select_postion" extra is
 * flagged as selected. A tap returns that ReportFilter together with its index and closes the
 * screen.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.ReportFilterAdapter;
import com.brirorel.carbuddy.model.ReportFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportFilterSelActivity extends AppCompatActivity {

    private ListView listView;
    private ReportFilterAdapter reportFilterAdapter;
    private List<ReportFilter> reportFilters;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * List index of the preset to flag as selected; each preset compares its own index against it.
     */
    private int select_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_filter_sel);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Defaults to 7, the last preset, when the caller passes no index.
        select_id = getIntent().getIntExtra("select_postion",7);

        // Only the day field changes, so both start and end keep the current time of day; opened
        // at 15:30 on the 20th, the range runs from the 1st at 15:30 to now.
        Calendar thisMonthStart=Calendar.getInstance();
        Calendar thisMonthEnd=Calendar.getInstance();
        listView = findViewById(R.id.filter_list);
        reportFilters = new ArrayList<>();
        thisMonthStart.set(Calendar.DAY_OF_MONTH, 1);
        reportFilters.add(new ReportFilter("本月",thisMonthStart.getTime(),thisMonthEnd.getTime(),select_id==0));

        Calendar lastMonthStart=Calendar.getInstance();
        // Moving back a month before setting the day lets Calendar clamp a 31st into a shorter
        // month. getActualMaximum then gives that month's true last day: 28, 29, 30 or 31.
        lastMonthStart.add(Calendar.MONTH,-1);
        lastMonthStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastMonthEnd=Calendar.getInstance();
        lastMonthEnd.add(Calendar.MONTH,-1);
        lastMonthEnd.set(Calendar.DAY_OF_MONTH, lastMonthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        reportFilters.add(new ReportFilter("上月",lastMonthStart.getTime(),lastMonthEnd.getTime(),select_id==1));

        Calendar threeMonthsStart=Calendar.getInstance();
        // Spans the current partial month plus three whole earlier months; opened in July, it
        // starts on April 1.
        threeMonthsStart.add(Calendar.MONTH,-3);
        threeMonthsStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar threeMonthsEnd=Calendar.getInstance();
        reportFilters.add(new ReportFilter("最近三个月",threeMonthsStart.getTime(),threeMonthsEnd.getTime(),select_id==2));

        Calendar sixMonthsStart=Calendar.getInstance();
        sixMonthsStart.add(Calendar.MONTH,-6);
        sixMonthsStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar sixMonthsEnd=Calendar.getInstance();
        reportFilters.add(new ReportFilter("最近六个月",sixMonthsStart.getTime(),sixMonthsEnd.getTime(),select_id==3));

        Calendar thisYearStart=Calendar.getInstance();
        // Runs from January 1 of the current year up to now.
        thisYearStart.set(Calendar.MONTH,Calendar.JANUARY);
        thisYearStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar thisYearEnd=Calendar.getInstance();
        reportFilters.add(new ReportFilter("今年",thisYearStart.getTime(),thisYearEnd.getTime(),select_id==4));

        Calendar lastYearStart=Calendar.getInstance();
        // Year first, then month, then day, so the end lands on December 31 of the previous year.
        lastYearStart.add(Calendar.YEAR,-1);
        lastYearStart.set(Calendar.MONTH,Calendar.JANUARY);
        lastYearStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastYearEnd=Calendar.getInstance();
        lastYearEnd.add(Calendar.YEAR,-1);
        lastYearEnd.set(Calendar.MONTH,Calendar.DECEMBER);
        lastYearEnd.set(Calendar.DAY_OF_MONTH, lastYearEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        reportFilters.add(new ReportFilter("去年",lastYearStart.getTime(),lastYearEnd.getTime(),select_id==5));

        Calendar yearBeforeLastStart=Calendar.getInstance();
        // Same construction as last year, shifted back two years.
        yearBeforeLastStart.add(Calendar.YEAR,-2);
        yearBeforeLastStart.set(Calendar.MONTH,Calendar.JANUARY);
        yearBeforeLastStart.set(Calendar.DAY_OF_MONTH, 1);
        Calendar yearBeforeLastEnd=Calendar.getInstance();
        yearBeforeLastEnd.add(Calendar.YEAR,-2);
        yearBeforeLastEnd.set(Calendar.MONTH,Calendar.DECEMBER);
        yearBeforeLastEnd.set(Calendar.DAY_OF_MONTH, yearBeforeLastEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        reportFilters.add(new ReportFilter("前年",yearBeforeLastStart.getTime(),yearBeforeLastEnd.getTime(),select_id==6));

        // Index 7, the entry flagged when no index was passed in.
        reportFilters.add(new ReportFilter("所有时间",yearBeforeLastStart.getTime(),yearBeforeLastEnd.getTime(),select_id==7));

        reportFilterAdapter = new ReportFilterAdapter(this,reportFilters);
        listView.setAdapter(reportFilterAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // Sends back the tapped filter and its position, the position under the same
                // "select_postion" key that onCreate reads.
                intent.putExtra("filter", (ReportFilter)reportFilterAdapter.getItem(position));
                intent.putExtra("select_postion",position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Leaving by home sets no result, so the caller receives RESULT_CANCELED and keeps its
            // current filter.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
