/*
 * Shows charging statistics for a reporting period. Headline counts and totals come from a Stat
 * passed in the fragment arguments. Efficiency and cost extremes are queried from the master table
 * for the car chosen in preferences. onCreate pulls the Stat, and onCreateView binds the text
 * views and then calls refreshData, which fills them and caches the period total used by the chart
 * spinner. The spinner listener reads the current stat when an entry is picked, so a later
 * refreshData call sends chart launches to the new date range.
 */
package com.brirorel.carbuddy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Stat;
import com.brirorel.carbuddy.utils.AdUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.litepal.LitePal;

public class ReportChargeFragment extends Fragment {

    private SharedPreferences pref;
    /**
     * Id of the selected car, read again from the "data" preferences on every refreshData; it is
     * an empty string when the key is absent, and it is bound as the car_id parameter of both
     * queries.
     */
    private String car_id;


    private TextView tv_count;
    private TextView tv_s_money;
    private TextView tv_d_money;
    private TextView tv_m_money;

    private TextView tv_s_fuel;
    private TextView tv_s_fuel_money;
    private TextView tv_s_cng;
    private TextView tv_s_cng_money;
    private TextView tv_s_ev;
    private TextView tv_s_ev_money;

    private TextView tv_fuel_average_txt;//平均百公里/百立方用/度用

    private TextView tv_average_fuel;//平均百公里/百立方电量
    private TextView tv_average_fuel_max;//最高百公里/百立方电量
    private TextView tv_average_fuel_min;//最低百公里/百立方电量
    private TextView tv_average_money;//平均百公里/百立方用电价格
    private TextView tv_average_money_max;//最高百公里/百立方用电价格
    private TextView tv_average_money_min;//最低百公里/百立方用电价格

    private ViewGroup ad_container;

    private Spinner sp_chart;

    private String count;
    private String s_money;
    private String d_money;
    private String m_money;

    private String s_fuel;
    private String average_fuel;
    private String start_date,end_date;

    private TableLayout tb_cng;
    private TableLayout tb_ev;

    private Stat stat;
    /**
     * Period charging total parsed from the stat at the end of refreshData and handed to the
     * station pie chart as the "refuel_s_money" extra; it stays 0 until refreshData has run once.
     */
    float charge_s_money=0;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Two-decimal pattern for the averages and money figures, e.g. 7.5 prints as 7.50 and 6.666 as
     * 6.67.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");


    public ReportChargeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments stat stays null, and the refreshData call in onCreateView then fails
        // on its first getFields call, so the fragment must be created with a Stat under the key
        // "stat".
        if (getArguments() != null) {

            stat=(Stat)getArguments().getSerializable("stat");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_reprot_charge, container, false);

        tv_count=view.findViewById(R.id.tv_count);
        tv_s_money=view.findViewById(R.id.tv_s_money);
        tv_d_money=view.findViewById(R.id.tv_d_money);
        tv_m_money=view.findViewById(R.id.tv_m_money);

        tv_s_fuel=view.findViewById(R.id.tv_s_fuel);
        tv_s_fuel_money=view.findViewById(R.id.tv_s_fuel_money);
        tv_average_fuel=view.findViewById(R.id.tv_average_fuel);
        tv_average_fuel_max=view.findViewById(R.id.tv_average_fuel_max);
        tv_average_fuel_min=view.findViewById(R.id.tv_average_fuel_min);
        tv_average_money=view.findViewById(R.id.tv_average_money);
        tv_average_money_max=view.findViewById(R.id.tv_average_money_max);
        tv_average_money_min=view.findViewById(R.id.tv_average_money_min);

        tv_fuel_average_txt=view.findViewById(R.id.tv_fuel_average);

        sp_chart=view.findViewById(R.id.spinner_chart);

        ad_container=view.findViewById(R.id.ad_container);

        // Runs only after every text view is bound, because refreshData writes to all of them; the
        // spinner listener is attached after this call.
        refreshData(stat);

        sp_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position 0 is the resting entry and launches nothing. Position 1 opens the bar
                // chart with type charge, 2 the line chart with type charge_average, and 3 the
                // station pie with the cached period total; each passes the current stat's date
                // range.
                switch (position){
                    case 1:
                        intent=new Intent(getContext(),BarChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","charge");
                        startActivity(intent);
                        break;
                    case 2:
                        intent=new Intent(getContext(),LineChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","charge_average");
                        startActivity(intent);
                        break;
                    case 3:
                        intent=new Intent(getContext(),PieChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","charge_station");
                        intent.putExtra("refuel_s_money",charge_s_money);
                        startActivity(intent);
                        break;
                }
                // Resetting to 0 lets the same chart be picked again, since a Spinner fires no
                // callback when the already selected item is chosen. The reset itself lands on
                // position 0, which matches no case.
                sp_chart.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Comes after all view binding so that ad_container has already been looked up.
        AdUtils.TTBannerAd(getContext(),ad_container,"YOUR_AD_SLOT_ID",getActivity(),0,260);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdUtils.TTadDestroy();
    }


    /**
     * Public so the host can push a new Stat. It needs the view created and the fragment attached,
     * because it writes to the bound text views and reads preferences through getContext. Every
     * key read through getFields must be present, since toString on a missing entry throws.
     */
    public void refreshData(Stat stat){

        pref = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        car_id = pref.getString("sel_car_id", "");

        this.stat=stat;

        // The count, the word for records and the date range are joined without spaces, e.g. a
        // count of 12 gives "12条记录(start 至 end)" with the stat's two dates.
        tv_count.setText(stat.getFields().get("charge_count")+"条记录"+"("+stat.getStart_date()+" 至 "+stat.getEnd_date()+")");
        tv_s_money.setText("￥"+stat.getFields().get("charge_s_money").toString());
        tv_d_money.setText("￥"+stat.getFields().get("charge_d_money").toString());
        tv_m_money.setText("￥"+stat.getFields().get("charge_m_money").toString());

        // The fuel row is reused for electricity: it shows the s_ev amount in kWh (度) and the
        // s_ev_money cost, and the next label turns the average row into kWh per hundred km.
        tv_s_fuel.setText(stat.getFields().get("s_ev")+" 度");
        tv_s_fuel_money.setText("￥"+stat.getFields().get("s_ev_money").toString());
        tv_fuel_average_txt.setText("电池效率(度/百公里)");

        // Aggregates over charge records of the selected car whose average_fuel is not '0.0', so
        // records without an efficiency value do not pull min or avg down. Dates are padded to
        // cover whole days, from 00:00:00 on the start date to 23:59:59 on the end date, and
        // compared as text against the date column.
        Cursor average_fuel_cursor = LitePal.findBySQL("select max(average_fuel) as average_fuel_max,min(average_fuel) as average_fuel_min,avg(average_fuel) as average_fuel from master where classify = 'charge' and car_id=? and average_fuel <> '0.0' and date >=? and date <=?",
                car_id, stat.getStart_date()+" 00:00:00", stat.getEnd_date()+" 23:59:59");
        // An aggregate query returns one row even when nothing matches, with NULL in every column;
        // the inner fallbacks to "0.0" handle that case, and the outer else handles a null cursor.
        if (average_fuel_cursor != null) {
            while (average_fuel_cursor.moveToNext()) {
                if(average_fuel_cursor.getString(average_fuel_cursor.getColumnIndex("average_fuel_max"))!=null){
                    // Max and min are shown as stored text without formatting, while the average
                    // is rounded to two decimals, e.g. an avg of 14.333 shows as 14.33.
                    tv_average_fuel_max.setText(average_fuel_cursor.getString(average_fuel_cursor.getColumnIndex("average_fuel_max")));
                }else{
                    tv_average_fuel_max.setText("0.0");
                }
                if(average_fuel_cursor.getString(average_fuel_cursor.getColumnIndex("average_fuel_min"))!=null){
                    tv_average_fuel_min.setText(average_fuel_cursor.getString(average_fuel_cursor.getColumnIndex("average_fuel_min")));
                }else{
                    tv_average_fuel_min.setText("0.0");
                }
                if(average_fuel_cursor.getString(average_fuel_cursor.getColumnIndex("average_fuel"))!=null){
                    tv_average_fuel.setText(decimalFormat.format(average_fuel_cursor.getFloat(average_fuel_cursor.getColumnIndex("average_fuel"))));
                }else{
                    tv_average_fuel.setText("0.0");
                }
            }
            // Released before the second query opens its own cursor.
            average_fuel_cursor.close();
        }else{
            tv_average_fuel_max.setText("0.0");
            tv_average_fuel_min.setText("0.0");
            tv_average_fuel.setText("0.0");
        }

        // Same filter and date window as the efficiency query, applied to average_money; here all
        // three results are rounded through decimalFormat.
        Cursor average_money_cursor = LitePal.findBySQL("select max(average_money) as average_money_max,min(average_money) as average_money_min,avg(average_money) as average_money  from master where classify = 'charge' and car_id=? and average_money <> '0.0' and date >=? and date <=?",
                car_id, stat.getStart_date()+" 00:00:00", stat.getEnd_date()+" 23:59:59");
        if (average_money_cursor != null) {
            while (average_money_cursor.moveToNext()) {
                if(average_money_cursor.getString(average_money_cursor.getColumnIndex("average_money_max"))!=null){
                    tv_average_money_max.setText(decimalFormat.format(average_money_cursor.getFloat(average_money_cursor.getColumnIndex("average_money_max"))));
                }else{
                    tv_average_money_max.setText("0.0");
                }
                if(average_money_cursor.getString(average_money_cursor.getColumnIndex("average_money_min"))!=null){
                    tv_average_money_min.setText(decimalFormat.format(average_money_cursor.getFloat(average_money_cursor.getColumnIndex("average_money_min"))));
                }else{
                    tv_average_money_min.setText("0.0");
                }
                if(average_money_cursor.getString(average_money_cursor.getColumnIndex("average_money"))!=null){
                    tv_average_money.setText(decimalFormat.format(average_money_cursor.getFloat(average_money_cursor.getColumnIndex("average_money"))));
                }else{
                    tv_average_money.setText("0.0");
                }
            }
            average_money_cursor.close();
        }else{
            tv_average_money_max.setText("0.0");
            tv_average_money_min.setText("0.0");
            tv_average_money.setText("0.0");
        }

        // Cached here rather than parsed on click, so the pie chart receives the total of the most
        // recently refreshed stat; non-numeric text throws NumberFormatException.
        charge_s_money=Float.parseFloat(stat.getFields().get("charge_s_money").toString());

    }
}
