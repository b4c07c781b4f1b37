/*
 * Displays the upkeep record count and totals from a Stat passed in the "stat" argument, and opens
 * bar or pie charts over the same date range. onCreate reads the argument, and onCreateView binds
 * the views before calling refreshData, which fills them and keeps the total for the pie chart.
 * refreshData can be called again later with a new Stat. Because the spinner listener reads the
 * stat field when an item is picked, a chart uses the range last passed in. A banner ad is loaded
 * with the view and released in onDestroy.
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

/**
 * Shows upkeep totals for the Stat passed in the "stat" argument. Its spinner opens a bar or pie
 * chart for the same date range.
 */
public class ReportUpkeepFragment extends Fragment {

    private TextView tv_count;
    private TextView tv_s_money;
    private TextView tv_d_money;
    private TextView tv_m_money;
    private Spinner sp_chart;
    private Stat stat;
    /**
     * Parsed in refreshData and sent only to the pie chart, as "upkeep_s_money".
     */
    float upkeep_s_money = 0.00f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "stat" argument, stat stays null and the refreshData call in onCreateView
        // fails.
        if (getArguments() != null) {
            stat = (Stat) getArguments().getSerializable("stat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reprot_upkeep, container, false);
        tv_count = view.findViewById(R.id.tv_count);
        tv_s_money = view.findViewById(R.id.tv_s_money);
        tv_d_money = view.findViewById(R.id.tv_d_money);
        tv_m_money = view.findViewById(R.id.tv_m_money);
        sp_chart = view.findViewById(R.id.spinner_chart);
        // Must come after every findViewById, since refreshData writes to all of these views.
        refreshData(stat);

        sp_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stays null for position 0 and for any position other than 1 or 2, so those
                // launch nothing.
                Intent intent = null;
                if (position == 1) {
                    intent = new Intent(getContext(), BarChartActivity.class);
                } else if (position == 2) {
                    intent = new Intent(getContext(), PieChartActivity.class);
                    intent.putExtra("upkeep_s_money", upkeep_s_money);
                }
                if (intent != null) {
                    intent.putExtra("start_date", stat.getStart_date());
                    intent.putExtra("end_date", stat.getEnd_date());
                    intent.putExtra("chart_type", "upkeep");
                    startActivity(intent);
                    // The reset happens only after a launch, and it lets the same chart be picked
                    // again. The callback it triggers has position 0 and does nothing.
                    sp_chart.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        AdUtils.TTBannerAd(getContext(), view.findViewById(R.id.ad_container), "YOUR_BANNER_AD_SLOT_ID", getActivity(), 0, 260);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdUtils.TTadDestroy();
    }

    /**
     * Call only after onCreateView, since it writes to the views bound there.
     */
    public void refreshData(Stat stat) {
        this.stat = stat;
        tv_count.setText(stat.getFields().get("upkeep_count") + "条记录(" + stat.getStart_date() + " 至 " + stat.getEnd_date() + ")");
        // These three totals are concatenated without toString, unlike the count parse below.
        tv_s_money.setText("￥" + stat.getFields().get("upkeep_s_money"));
        tv_d_money.setText("￥" + stat.getFields().get("upkeep_d_money"));
        tv_m_money.setText("￥" + stat.getFields().get("upkeep_m_money"));
        // A non-numeric total throws NumberFormatException.
        upkeep_s_money = Float.parseFloat(stat.getFields().get("upkeep_s_money").toString());
        // A count of 0 disables the spinner, so no chart opens for an empty range. A non-integer
        // count throws NumberFormatException.
        sp_chart.setEnabled(Integer.parseInt(stat.getFields().get("upkeep_count").toString()) != 0);
    }
}
