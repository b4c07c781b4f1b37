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

/**
 * Lists preset report date ranges. Picking one returns the ReportFilter and its position.
 */
public class ReportFilterSelActivity extends AppCompatActivity {

    private ListView listView;
    private ReportFilterAdapter reportFilterAdapter;
    private List<ReportFilter> reportFilters;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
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

        // Positions 0 to 7 follow the order the entries are added below, and the returned position
        // is compared with this extra on the next visit. The default 7 marks the last entry.
        select_id = getIntent().getIntExtra("select_postion",7);

        Calendar localCalendarStart=Calendar.getInstance();
        Calendar localCalendarEnd=Calendar.getInstance();
        listView = findViewById(R.id.filter_list);
        reportFilters = new ArrayList<>();
        // Only the day is set, so each start keeps the current time of day rather than midnight.
        // Ends are mostly "now".
        localCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
        reportFilters.add(new ReportFilter("本月",localCalendarStart.getTime(),localCalendarEnd.getTime(),select_id==0));

        Calendar localCalendarStart1=Calendar.getInstance();
        // Month first, then day 1, avoids overflow. On the 31st, going back one month clamps to
        // that month's last day, then day 1 gives its first day.
        localCalendarStart1.add(Calendar.MONTH,-1);
        localCalendarStart1.set(Calendar.DAY_OF_MONTH, 1);
        Calendar localCalendarEnd1=Calendar.getInstance();
        localCalendarEnd1.add(Calendar.MONTH,-1);
        // getActualMaximum gives that month's real length, 28 to 31.
        localCalendarEnd1.set(Calendar.DAY_OF_MONTH, localCalendarEnd1.getActualMaximum(Calendar.DAY_OF_MONTH));
        reportFilters.add(new ReportFilter("上月",localCalendarStart1.getTime(),localCalendarEnd1.getTime(),select_id==1));

        Calendar localCalendarStart2=Calendar.getInstance();
        // The range starts on the 1st of the month three months back and runs to now. From any day
        // in May it starts on February 1st.
        localCalendarStart2.add(Calendar.MONTH,-3);
        localCalendarStart2.set(Calendar.DAY_OF_MONTH, 1);
        Calendar localCalendarEnd2=Calendar.getInstance();
        reportFilters.add(new ReportFilter("最近三个月",localCalendarStart2.getTime(),localCalendarEnd2.getTime(),select_id==2));

        Calendar localCalendarStart3=Calendar.getInstance();
        localCalendarStart3.add(Calendar.MONTH,-6);
        localCalendarStart3.set(Calendar.DAY_OF_MONTH, 1);
        Calendar localCalendarEnd3=Calendar.getInstance();
        reportFilters.add(new ReportFilter("最近六个月",localCalendarStart3.getTime(),localCalendarEnd3.getTime(),select_id==3));

        Calendar localCalendarStart4=Calendar.getInstance();
        localCalendarStart4.set(Calendar.MONTH,Calendar.JANUARY);
        localCalendarStart4.set(Calendar.DAY_OF_MONTH, 1);
        Calendar localCalendarEnd4=Calendar.getInstance();
        reportFilters.add(new ReportFilter("今年",localCalendarStart4.getTime(),localCalendarEnd4.getTime(),select_id==4));

        Calendar localCalendarStart5=Calendar.getInstance();
        localCalendarStart5.add(Calendar.YEAR,-1);
        localCalendarStart5.set(Calendar.MONTH,Calendar.JANUARY);
        localCalendarStart5.set(Calendar.DAY_OF_MONTH, 1);
        Calendar localCalendarEnd5=Calendar.getInstance();
        localCalendarEnd5.add(Calendar.YEAR,-1);
        localCalendarEnd5.set(Calendar.MONTH,Calendar.DECEMBER);
        localCalendarEnd5.set(Calendar.DAY_OF_MONTH, localCalendarEnd5.getActualMaximum(Calendar.DAY_OF_MONTH));
        reportFilters.add(new ReportFilter("去年",localCalendarStart5.getTime(),localCalendarEnd5.getTime(),select_id==5));

        Calendar localCalendarStart6=Calendar.getInstance();
        localCalendarStart6.add(Calendar.YEAR,-2);
        localCalendarStart6.set(Calendar.MONTH,Calendar.JANUARY);
        localCalendarStart6.set(Calendar.DAY_OF_MONTH, 1);
        Calendar localCalendarEnd6=Calendar.getInstance();
        localCalendarEnd6.add(Calendar.YEAR,-2);
        localCalendarEnd6.set(Calendar.MONTH,Calendar.DECEMBER);
        localCalendarEnd6.set(Calendar.DAY_OF_MONTH, localCalendarEnd6.getActualMaximum(Calendar.DAY_OF_MONTH));
        reportFilters.add(new ReportFilter("前年",localCalendarStart6.getTime(),localCalendarEnd6.getTime(),select_id==6));

        // This entry carries the same dates as entry 6, so it can only be told apart by position
        // 7.
        reportFilters.add(new ReportFilter("所有时间",localCalendarStart6.getTime(),localCalendarEnd6.getTime(),select_id==7));

        reportFilterAdapter = new ReportFilterAdapter(this,reportFilters);
        listView.setAdapter(reportFilterAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // ReportFilter must be Serializable or Parcelable to go into the Intent.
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

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
