/*
 * Shows the all-category summary for a reporting period, read from a Stat in the fragment
 * arguments. It covers the record count, three money groups (s_money, the _hf set and income) each
 * with s/d/m variants, and mileage in the user's length unit. onCreate takes the Stat, and
 * onCreateView binds the views and calls refreshData before wiring the chart spinner. The spinner
 * reads the current stat when an entry is picked, so charts follow whatever refreshData last
 * stored.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Stat;
import com.brirorel.carbuddy.utils.AdUtils;

/**
 * 全部统计
 *
 */
public class ReportGeneralFragment extends Fragment {

    private TextView tv_count;

    private TextView tv_s_money;
    private TextView tv_d_money;
    private TextView tv_m_money;

    private TextView tv_s_money_hf;
    private TextView tv_d_money_hf;
    private TextView tv_m_money_hf;

    private TextView tv_s_money_income;
    private TextView tv_d_money_income;
    private TextView tv_m_money_income;

    private TextView tv_s_mileage;
    private TextView tv_d_mileage;

    private ViewGroup ad_container;

    private Spinner sp_chart;

    private Stat stat;

    public ReportGeneralFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "stat" argument the field stays null and the refreshData call in onCreateView
        // fails.
        if (getArguments() != null) {
            stat=(Stat)getArguments().getSerializable("stat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_reprot_general, container, false);

        tv_count=view.findViewById(R.id.tv_count);

        tv_s_money=view.findViewById(R.id.tv_s_money);
        tv_d_money=view.findViewById(R.id.tv_d_money);
        tv_m_money=view.findViewById(R.id.tv_m_money);

        tv_s_money_hf=view.findViewById(R.id.tv_s_money_hf);
        tv_d_money_hf=view.findViewById(R.id.tv_d_money_hf);
        tv_m_money_hf=view.findViewById(R.id.tv_m_money_hf);

        tv_s_money_income=view.findViewById(R.id.tv_s_money_income);
        tv_d_money_income=view.findViewById(R.id.tv_d_money_income);
        tv_m_money_income=view.findViewById(R.id.tv_m_money_income);

        tv_s_mileage=view.findViewById(R.id.tv_s_mileage);
        tv_d_mileage=view.findViewById(R.id.tv_d_mileage);

        sp_chart=view.findViewById(R.id.spinner_chart);

        ad_container=view.findViewById(R.id.ad_container);

        // Called once every view is bound, because refreshData writes to all of them; the listener
        // is attached afterwards.
        refreshData(stat);

        sp_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position 0 is the resting entry. Positions 1 and 4 both open PieChartActivity
                // and are told apart by chart_type general versus payment; 2 opens the bar chart
                // and 3 the mileage line chart.
                switch (position){
                    case 1:
                        intent=new Intent(getContext(),PieChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","general");
                        startActivity(intent);
                        break;
                    case 2:
                        intent=new Intent(getContext(),BarChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","general");
                        startActivity(intent);
                        break;
                    case 3:
                        intent=new Intent(getContext(),LineChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","mileage");
                        startActivity(intent);
                        break;
                    case 4:
                        intent=new Intent(getContext(),PieChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","payment");
                        // The payment pie sums every record, income included, so its total is the
                        // spend plus the income of the current stat, parsed at click time.
                        intent.putExtra("s_money",Float.parseFloat(stat.getFields().get("s_money_hf").toString())+Float.parseFloat(stat.getFields().get("income_s_money").toString()));
                        startActivity(intent);
                        break;
                }
                // Resetting to 0 lets the same entry be picked again, since re-selecting the
                // current item fires no callback; position 0 matches no case, so the reset
                // launches nothing.
                sp_chart.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Comes after binding so that ad_container is already looked up.
        AdUtils.TTBannerAd(getContext(),ad_container,"YOUR_AD_SLOT_ID",getActivity(),400,260);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public so the host can refresh with a new Stat. It needs the bound views and an attached
     * context for the preference reads, and every money key must be present in the fields map,
     * since toString on a missing entry throws.
     */
    public void refreshData(Stat stat){

        this.stat=stat;

        // e.g. an s_count of 40 renders as "40条记录(start 至 end)"; unlike the money lines, this
        // concatenation prints "null" instead of throwing if the key is absent.
        tv_count.setText(stat.getFields().get("s_count")+"条记录"+"("+stat.getStart_date()+" 至 "+stat.getEnd_date()+")");

        tv_s_money.setText("￥"+stat.getFields().get("s_money").toString());
        tv_d_money.setText("￥"+stat.getFields().get("d_money").toString());
        tv_m_money.setText("￥"+stat.getFields().get("m_money").toString());

        tv_s_money_hf.setText("￥"+stat.getFields().get("s_money_hf").toString());
        tv_d_money_hf.setText("￥"+stat.getFields().get("d_money_hf").toString());
        tv_m_money_hf.setText("￥"+stat.getFields().get("m_money_hf").toString());

        tv_s_money_income.setText("￥"+stat.getFields().get("income_s_money").toString());
        tv_d_money_income.setText("￥"+stat.getFields().get("income_d_money").toString());
        tv_m_money_income.setText("￥"+stat.getFields().get("income_m_money").toString());

        // Mileage is followed by the length_unit default preference, falling back to 公里 when it is
        // unset, e.g. 1200 with no stored unit shows "1200 公里". The preference is read separately
        // for each of the two lines.
        tv_s_mileage.setText(stat.getFields().get("s_mileage")+" "+PreferenceManager.getDefaultSharedPreferences(getContext()).getString("length_unit","公里"));
        tv_d_mileage.setText(stat.getFields().get("d_mileage")+" "+PreferenceManager.getDefaultSharedPreferences(getContext()).getString("length_unit","公里"));
    }
}
