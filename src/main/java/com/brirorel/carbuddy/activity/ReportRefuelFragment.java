/*
 * Displays refuelling statistics for one date range and one car, including spending totals, fuel
 * volumes and the spread of per-record efficiency and price. onCreate takes a Stat from the "stat"
 * argument, and onCreateView binds every view and then calls refreshData, which callers also use
 * later with a new Stat. refreshData fills text from the Stat's fields map and shows or hides the
 * CNG, LNG and EV tables. It also runs two LitePal SQL aggregates on the master table for the car
 * stored under "sel_car_id". A spinner opens one of five chart screens with the current dates, and
 * onDestroy releases the ad through AdUtils.
 */
package com.brirorel.carbuddy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class ReportRefuelFragment extends Fragment {

    private TextView tv_count;
    private TextView tv_s_money;
    private TextView tv_d_money;
    private TextView tv_m_money;
    private TextView tv_s_fuel;
    private TextView tv_s_fuel_money;
    private TextView tv_average_fuel;
    private TextView tv_average_fuel_max;
    private TextView tv_average_fuel_min;
    private TextView tv_average_money;
    private TextView tv_average_money_max;
    private TextView tv_average_money_min;
    private TextView tv_s_cng, tv_s_cng_money;
    private TextView tv_s_lng, tv_s_lng_money;
    private TextView tv_s_ev, tv_s_ev_money;
    private Spinner sp_chart;
    private ViewGroup ad_container;
    private TableLayout tb_cng, tb_lng, tb_ev;
    private TextView tv_fuel_average_txt;

    private Stat stat;
    private String count;
    private String s_money;
    private String d_money;
    private String m_money;
    private String s_fuel;
    private String average_fuel;
    private SharedPreferences pref;
    private String car_id;
    private String start_date, end_date;

    private  SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Formats averages to two decimals; for example, 7.456 becomes "7.46".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");

    /**
     * Total refuel spending parsed from the Stat; it is sent with the two pie chart intents and
     * refreshed at the end of refreshData.
     */
    float refuel_s_money = 0.00f;


    public ReportRefuelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // onCreateView passes stat straight to refreshData, which reads it without a null
            // check, so a Stat must be supplied under "stat".
            stat = (Stat) getArguments().getSerializable("stat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_reprot_refuel, container, false);

        tv_count = view.findViewById(R.id.tv_count);
        tv_s_money = view.findViewById(R.id.tv_s_money);
        tv_d_money = view.findViewById(R.id.tv_d_money);
        tv_m_money = view.findViewById(R.id.tv_m_money);
        tv_s_fuel = view.findViewById(R.id.tv_s_fuel);
        tv_s_fuel_money = view.findViewById(R.id.tv_s_fuel_money);
        tv_average_fuel = view.findViewById(R.id.tv_average_fuel);
        tv_average_fuel_max = view.findViewById(R.id.tv_average_fuel_max);
        tv_average_fuel_min = view.findViewById(R.id.tv_average_fuel_min);
        tv_average_money = view.findViewById(R.id.tv_average_money);
        tv_average_money_max = view.findViewById(R.id.tv_average_money_max);
        tv_average_money_min = view.findViewById(R.id.tv_average_money_min);
        tv_fuel_average_txt = view.findViewById(R.id.tv_fuel_average);

        tv_s_cng = view.findViewById(R.id.tv_s_cng);
        tv_s_cng_money = view.findViewById(R.id.tv_s_cng_money);
        tv_s_lng = view.findViewById(R.id.tv_s_lng);
        tv_s_lng_money = view.findViewById(R.id.tv_s_lng_money);
        tv_s_ev = view.findViewById(R.id.tv_s_ev);
        tv_s_ev_money = view.findViewById(R.id.tv_s_ev_money);

        sp_chart = view.findViewById(R.id.spinner_chart);
        tb_cng = view.findViewById(R.id.tb_cng);
        tb_lng = view.findViewById(R.id.tb_lng);
        tb_ev = view.findViewById(R.id.tb_ev);
        ad_container = view.findViewById(R.id.ad_container);

        // All findViewById calls above must come first, since refreshData writes to these views.
        refreshData(stat);

        sp_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 does nothing, which also absorbs the event from the reset below.
                // Positions 1 and 5 open the pie chart with chart_type "fuel" or "station" plus
                // the total spend, 2 opens the bar chart with "refuel", and 3 and 4 open the line
                // chart with "fuel_average" or "fuel_price".
                switch (position) {
                    case 1:
                        Intent intent1 = new Intent(getContext(), PieChartActivity.class);
                        intent1.putExtra("start_date", stat.getStart_date());
                        intent1.putExtra("end_date",stat.getEnd_date());
                        intent1.putExtra("chart_type","fuel");
                        intent1.putExtra("refuel_s_money", refuel_s_money);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getContext(), BarChartActivity.class);
                        intent2.putExtra("start_date", stat.getStart_date());
                        intent2.putExtra("end_date",stat.getEnd_date());
                        intent2.putExtra("chart_type","refuel");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getContext(), LineChartActivity.class);
                        intent3.putExtra("start_date", stat.getStart_date());
                        intent3.putExtra("end_date",stat.getEnd_date());
                        intent3.putExtra("chart_type","fuel_average");
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getContext(), LineChartActivity.class);
                        intent4.putExtra("start_date", stat.getStart_date());
                        intent4.putExtra("end_date", stat.getEnd_date());
                        intent4.putExtra("chart_type", "fuel_price");
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getContext(), PieChartActivity.class);
                        intent5.putExtra("start_date", stat.getStart_date());
                        intent5.putExtra("end_date",stat.getEnd_date());
                        intent5.putExtra("chart_type","station");
                        intent5.putExtra("refuel_s_money", refuel_s_money);
                        startActivity(intent5);
                        break;
                }
                // Returning to entry 0 lets the same chart be chosen again, because reselecting
                // the current entry fires no event.
                sp_chart.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        AdUtils.TTBannerAd(getContext(),ad_container,"YOUR_BANNER_AD_SLOT_ID", getActivity(), 0, 260);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad teardown goes through a static AdUtils call that takes no reference to ad_container.
        AdUtils.TTadDestroy();
    }


    public void refreshData(Stat stat) {
        // Preferences are read on every refresh rather than once, so the car id used by the
        // queries below follows the latest stored "sel_car_id".
        pref = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        car_id = pref.getString("sel_car_id", "");
        this.stat = stat;
        // The count label has the form "N条记录(<start> 至 <end>)"; money fields are shown as stored
        // with a ￥ prefix, and fuel is shown with 升.
        tv_count.setText(stat.getFields().get("refuel_count")+"条记录("+stat.getStart_date() + " 至 " + stat.getEnd_date()+")");
        tv_s_money.setText("￥"+stat.getFields().get("refuel_s_money").toString());
        tv_d_money.setText("￥"+stat.getFields().get("refuel_d_money").toString());
        tv_m_money.setText("￥"+stat.getFields().get("refuel_m_money").toString());
        tv_s_fuel.setText(stat.getFields().get("s_fuel")+" 升");
        tv_s_fuel_money.setText("￥"+stat.getFields().get("s_fuel_money").toString());

        //当CNG油耗不为0时显示
        if(!stat.getFields().get("s_cng").equals("0.00")) {
            // Reached for any s_cng string except exactly "0.00", so a zero written as "0" or
            // "0.0" would still show the table; s_cng and s_cng_money must be present in the map.
            tb_cng.setVisibility(View.VISIBLE);
            tv_s_cng.setText(stat.getFields().get("s_cng")+" 方");
            tv_s_cng_money.setText("￥"+stat.getFields().get("s_cng_money").toString());
        } else {
            tb_cng.setVisibility(View.GONE);
        }

        // Same string test as for CNG, using s_lng, with 公斤 as the unit.
        if(!stat.getFields().get("s_lng").equals("0.00")) {
            tb_lng.setVisibility(View.VISIBLE);
            tv_s_lng.setText(stat.getFields().get("s_lng")+" 公斤");
            tv_s_lng_money.setText("￥"+stat.getFields().get("s_lng_money").toString());
        } else {
            tb_lng.setVisibility(View.GONE);
        }

        // The EV table is hidden on every refresh, and its text views are never filled here.
        tb_ev.setVisibility(View.GONE);

        /* 获取燃油效率单位信息，根据不同单位写入到控件中 */
        tv_fuel_average_txt.setText("燃油效率(" + PreferenceManager.getDefaultSharedPreferences(getContext()).getString("fuel_eff","升/百公里") + ")");

        // Aggregates all refuel rows of the selected car whose average_fuel is not '0.0' and whose
        // date lies between the start day's 00:00:00 and the end day's 23:59:59, so the whole end
        // day counts. Dates compare as strings here, so stored dates must use the same layout as
        // the Stat's bounds. The label above takes its unit from the "fuel_eff" default
        // preference, falling back to 升/百公里.
        Cursor cursor = LitePal.findBySQL("select max(average_fuel) as average_fuel_max,min(average_fuel) as average_fuel_min,avg(average_fuel) as average_fuel from master where classify = 'refuel' and car_id=? and average_fuel <> '0.0' and date >=? and date <=?",
                car_id, stat.getStart_date()+" 00:00:00", stat.getEnd_date()+" 23:59:59");
        if(cursor!=null ) {
            // An aggregate without GROUP BY yields one row; when no row matches, max, min and avg
            // are SQL NULL, so getString returns null and "0.0" is shown.
            while (cursor.moveToNext()) {
                if(cursor.getString(cursor.getColumnIndex("average_fuel_max"))!=null) {
                    // Max and min are shown as the stored text, while the average is reformatted
                    // to two decimals below.
                    tv_average_fuel_max.setText(cursor.getString(cursor.getColumnIndex("average_fuel_max")));
                } else {
                    tv_average_fuel_max.setText("0.0");
                }
                if(cursor.getString(cursor.getColumnIndex("average_fuel_min"))!=null) {
                    tv_average_fuel_min.setText(cursor.getString(cursor.getColumnIndex("average_fuel_min")));
                } else {
                    tv_average_fuel_min.setText("0.0");
                }
                if(cursor.getString(cursor.getColumnIndex("average_fuel"))!=null) {
                    tv_average_fuel.setText(decimalFormat.format(cursor.getFloat(cursor.getColumnIndex("average_fuel"))));
                } else {
                    tv_average_fuel.setText("0.0");
                }
            }
            // Closed once its single row is read, before the second query opens another cursor.
            cursor.close();
        } else {
            // Without a cursor the three efficiency labels fall back to "0.0".
            tv_average_fuel_max.setText("0.0");
            tv_average_fuel_min.setText("0.0");
            tv_average_fuel.setText("0.0");
        }

        // Uses the same range and car filter as above, over average_money, with '0.0' rows
        // excluded.
        Cursor cursor1 = LitePal.findBySQL("select max(average_money) as average_money_max,min(average_money) as average_money_min,avg(average_money) as average_money  from master where classify = 'refuel' and car_id=? and average_money <> '0.0' and date >=? and date <=?",
                car_id, stat.getStart_date()+" 00:00:00", stat.getEnd_date()+" 23:59:59");
        if(cursor1!=null ) {
            while (cursor1.moveToNext()) {
                if(cursor1.getString(cursor1.getColumnIndex("average_money_max"))!=null) {
                    // Unlike the efficiency block, max and min are formatted too; for example, a
                    // stored 8.1 shows as "8.10".
                    tv_average_money_max.setText(decimalFormat.format(cursor1.getFloat(cursor1.getColumnIndex("average_money_max"))));
                } else {
                    tv_average_money_max.setText("0.0");
                }
                if(cursor1.getString(cursor1.getColumnIndex("average_money_min"))!=null) {
                    tv_average_money_min.setText(decimalFormat.format(cursor1.getFloat(cursor1.getColumnIndex("average_money_min"))));
                } else {
                    tv_average_money_min.setText("0.0");
                }
                if(cursor1.getString(cursor1.getColumnIndex("average_money"))!=null) {
                    tv_average_money.setText(decimalFormat.format(cursor1.getFloat(cursor1.getColumnIndex("average_money"))));
                } else {
                    tv_average_money.setText("0.0");
                }
            }
            cursor1.close();
        } else {
            // Same "0.0" fallback as the efficiency labels.
            tv_average_money_max.setText("0.0");
            tv_average_money_min.setText("0.0");
            tv_average_money.setText("0.0");
        }

        // Parsed last, so chart intents built after this refresh carry the new total; parseFloat
        // throws NumberFormatException if the value is not numeric.
        refuel_s_money = Float.parseFloat(stat.getFields().get("refuel_s_money").toString());
    }

}
