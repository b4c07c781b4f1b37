/*
 * Shows the expense totals for a reporting period from a Stat supplied in the fragment arguments,
 * and offers bar and pie charts of the same range through a spinner. onCreate reads the Stat, and
 * onCreateView binds the views, installs the spinner listener and then calls refreshData.
 * refreshData fills the texts, caches the period total for the pie chart and disables the spinner
 * when the period has no expense records.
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
 * A simple {@link Fragment} subclass.
 *
 */
public class ReportExpendFragment extends Fragment {


    private ViewGroup ad_container;

    private TextView tv_count;
    private TextView tv_s_money;
    private TextView tv_d_money;
    private TextView tv_m_money;

    private Spinner sp_chart;

    private Stat stat;

    /**
     * Period expense total parsed in refreshData and passed to the pie chart under
     * "expend_s_money"; it stays 0 until the first refresh.
     */
    float expend_s_money=0;

    public ReportExpendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "stat" argument leaves stat null, and the refreshData call in onCreateView
        // then fails.
        if (getArguments() != null) {
            stat=(Stat)getArguments().getSerializable("stat");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_reprot_expend, container, false);

        tv_count=view.findViewById(R.id.tv_count);
        tv_s_money=view.findViewById(R.id.tv_s_money);
        tv_d_money=view.findViewById(R.id.tv_d_money);
        tv_m_money=view.findViewById(R.id.tv_m_money);

        sp_chart=view.findViewById(R.id.spinner_chart);

        ad_container=view.findViewById(R.id.ad_container);

        sp_chart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position 0 is the idle entry. Positions 1 and 2 both send chart_type "expend"
                // and differ only in the activity class they open. Both read stat when the user
                // picks, so they follow the latest refreshData.
                switch (position){
                    case 1:
                        intent=new Intent(getContext(),BarChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","expend");
                        startActivity(intent);
                        break;
                    case 2:
                        intent=new Intent(getContext(),PieChartActivity.class);
                        intent.putExtra("start_date",stat.getStart_date());
                        intent.putExtra("end_date",stat.getEnd_date());
                        intent.putExtra("chart_type","expend");
                        intent.putExtra("expend_s_money",expend_s_money);
                        startActivity(intent);
                        break;

                }
                // Reset to 0 so the same entry fires again next time; position 0 matches no case,
                // so the reset starts nothing.
                sp_chart.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Here the listener is attached before this call; refreshData only sets texts and the
        // enabled state, so the order does not launch a chart.
        refreshData(stat);

        AdUtils.TTBannerAd(getContext(),ad_container,"YOUR_AD_SLOT_ID",getActivity(),400,260);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host can call this again with a new Stat; it needs the views bound by onCreateView and
     * the keys expend_count and expend_s/d/m_money in the fields map.
     */
    public void refreshData(Stat stat){
        this.stat=stat;

        tv_count.setText(stat.getFields().get("expend_count")+"条记录"+"("+stat.getStart_date()+" 至 "+stat.getEnd_date()+")");
        tv_s_money.setText("￥"+stat.getFields().get("expend_s_money").toString());
        tv_d_money.setText("￥"+stat.getFields().get("expend_d_money").toString());
        tv_m_money.setText("￥"+stat.getFields().get("expend_m_money").toString());

        // Must be numeric text, otherwise parsing throws before the spinner state is updated.
        expend_s_money=Float.parseFloat(stat.getFields().get("expend_s_money").toString());

        //无记录时禁用图表选择
        if(Integer.parseInt(stat.getFields().get("expend_count").toString())==0){
            // e.g. an expend_count of "0" disables the spinner and "3" enables it; a count that is
            // not an integer string throws before either branch runs.
            sp_chart.setEnabled(false);
        }else{
            sp_chart.setEnabled(true);
        }
    }
}
