/*
 * Displays income statistics for one date range and lets the user open income charts from a
 * spinner. onCreate takes a Stat from the "stat" argument, and onCreateView binds the views and
 * fills them from that Stat's fields map. refreshData repeats the same fill for a new Stat once
 * the views exist. The spinner listener reads the stat field and income_s_money when an entry is
 * selected, so a refresh changes what later chart screens receive.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class ReportIncomeFragment extends Fragment {

    private TextView tv_count;
    private TextView tv_s_money;
    private TextView tv_d_money;
    private TextView tv_m_money;
    private Spinner sp_chart;
    private ViewGroup ad_container;
    private Stat stat;
    /**
     * Total income as a float, parsed from the Stat's "income_s_money" string; only the pie chart
     * intent uses it. It starts at 0 and is overwritten by onCreateView and refreshData.
     */
    float income_s_money = 0.00f;

    public ReportIncomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments stat stays null, yet onCreateView reads it with no null check, so
        // callers must supply a Stat under the key "stat".
        if (getArguments() != null) {
            stat = (Stat) getArguments().getSerializable("stat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_reprot_income, container, false);
        tv_count = view.findViewById(R.id.tv_count);
        tv_s_money = view.findViewById(R.id.tv_s_money);
        tv_d_money = view.findViewById(R.id.tv_d_money);
        tv_m_money = view.findViewById(R.id.tv_m_money);
        sp_chart = view.findViewById(R.id.spinner_chart);
        ad_container = view.findViewById(R.id.ad_container);

        // Builds text such as "4条记录(<start> 至 <end>)" from the record count and the Stat's date
        // bounds; the amounts below are shown as stored, prefixed with ￥.
        tv_count.setText(stat.getFields().get("income_count")+"条记录("+stat.getStart_date() + " 至 " + stat.getEnd_date()+")");
        tv_s_money.setText("￥"+stat.getFields().get("income_s_money").toString());
        tv_d_money.setText("￥"+stat.getFields().get("income_d_money").toString());
        tv_m_money.setText("￥"+stat.getFields().get("income_m_money").toString());
        income_s_money = Float.parseFloat(stat.getFields().get("income_s_money").toString());

        // A zero count disables the spinner, so no chart opens for an empty range; parseInt throws
        // if the count string is not a whole number.
        if(Integer.parseInt(stat.getFields().get("income_count").toString())==0) {
            sp_chart.setEnabled(false);
        } else {
            sp_chart.setEnabled(true);
        }

        sp_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 opens nothing, which also covers the selection event the spinner
                // fires when first laid out and the one caused by the reset below.
                switch (position) {
                    case 1:
                        Intent intent1 = new Intent(getContext(), BarChartActivity.class);
                        intent1.putExtra("start_date", stat.getStart_date());
                        intent1.putExtra("end_date",stat.getEnd_date());
                        intent1.putExtra("chart_type", "income");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getContext(), PieChartActivity.class);
                        intent2.putExtra("start_date", stat.getStart_date());
                        intent2.putExtra("end_date",stat.getEnd_date());
                        intent2.putExtra("chart_type","income");
                        intent2.putExtra("income_s_money", income_s_money);
                        startActivity(intent2);
                        break;
                }
                // Going back to entry 0 lets the user pick the same chart again, since choosing
                // the entry that is already selected fires no event.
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
    }


    /**
     * Must run after onCreateView, because it writes to the bound views; it also replaces stat so
     * later chart picks use the new dates.
     */
    public void refreshData(Stat stat) {
        this.stat = stat;
        tv_count.setText(stat.getFields().get("income_count")+"条记录("+stat.getStart_date() + " 至 " + stat.getEnd_date()+")");
        tv_s_money.setText("￥"+stat.getFields().get("income_s_money").toString());
        tv_d_money.setText("￥"+stat.getFields().get("income_d_money").toString());
        tv_m_money.setText("￥"+stat.getFields().get("income_m_money").toString());
        income_s_money = Float.parseFloat(stat.getFields().get("income_s_money").toString());

        if(Integer.parseInt(stat.getFields().get("income_count").toString())==0) {
            sp_chart.setEnabled(false);
        } else {
            sp_chart.setEnabled(true);
        }
    }

}
