/*
 * Builds a car's report screen: it reads the selected car's records through LitePal, condenses
 * them into a Stat of formatted figures, and shows that Stat across seven tab fragments.
 * onCreateView computes all-time figures with initData, then handler message 1 builds the tabs in
 * initView. Later refreshes come from a tab selection, the fragment being shown again, or a date
 * filter returned by ReportFilterSelActivity. Each goes through refreshData and getData, then
 * handler message 2 to refreshView, which pushes the new Stat only to the current tab. The shared
 * state is the stat field plus the filter fields type, start_date and end_date: onActivityResult
 * writes them and getData reads them.
 */
package com.brirorel.carbuddy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.TabFragmentAdapter;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.ReportFilter;
import com.brirorel.carbuddy.model.Stat;
import com.brirorel.carbuddy.utils.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import q.rorbin.badgeview.QBadgeView;

public class ReportFragment extends Fragment {

    private View view;
    private Context mContext;
    private Toolbar toolbar;
    private ImageView iv_filter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabFragmentAdapter mTabFragmentAdapter;
    private List<Fragment> mFragments;
    private QBadgeView qBadgeView;
    /**
     * Opened from the "data" preferences file; getData re-reads the selected car from it on every
     * refresh, so a car change made elsewhere is picked up.
     */
    private SharedPreferences pref;
    private String car_id;
    /**
     * Latest computed figures, replaced as a whole by initData or getData, then handed to the tab
     * fragments.
     */
    private Stat stat;
    /**
     * Day-only pattern used for the Stat's start and end dates and for the filter bounds that
     * getData widens to whole days.
     */
    private SimpleDateFormat sf;
    /**
     * Always two decimals, so 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Round-trips to the filter screen under the key "select_postion", so that screen can show
     * which range was chosen last.
     */
    private int select_date_position = 7;
    /**
     * "ALL" makes getData ignore start_date and end_date; onActivityResult sets any other filter
     * to the empty string, which enables the date bounds.
     */
    private String type = "ALL";
    /**
     * Filter bounds in yyyy-MM-dd, only set by onActivityResult; the local variables of the same
     * name in initData and getData shadow these fields.
     */
    private String start_date;
    private String end_date;
    /**
     * The no-argument Handler runs handleMessage on the Looper of the thread that builds this
     * fragment, so the tab views are touched from that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1 is sent once from onCreateView to build the tabs; any other value, here
            // always 2, only refreshes the current tab.
            if (msg.what == 1) {
                initView("");
            } else {
                refreshView();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        mContext = view.getContext();
        iv_filter = view.findViewById(R.id.iv_filter);
        mTabLayout = view.findViewById(R.id.tablayout);
        mViewPager = view.findViewById(R.id.viewpage);
        qBadgeView = new QBadgeView(getContext());
        pref = view.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        // Read once for the first load; an empty string is the fallback when no car has been
        // selected, which matches no records.
        car_id = pref.getString("sel_car_id", "");
        // The background thread only hops back with runOnUiThread, so initData's queries and the
        // statistics run on the UI thread. Building the tabs is then deferred to a later handler
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        // Sent after initData has finished, so initView always finds stat set.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();

        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ReportFilterSelActivity.class);
                // The same key is read back in onActivityResult, with its own default there.
                intent.putExtra("select_postion", select_date_position);
                // Request code 1 is the only one that onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    /**
     * Computes all-time figures for car_id: start and end dates come from the first and last
     * records by date, and the figures come from statistics.
     */
    private void initData() {
        List<Master> masterList = LitePal.where("car_id = ?", car_id).order("date").find(Master.class);
        // Only rows with positive mileage, sorted by mileage, so the first and last give the
        // lowest and highest odometer readings.
        List<Master> masterList_mileage = LitePal.where("car_id = ? and mileage > 0", car_id).order("mileage").find(Master.class);
        String start_date = "";
        String end_date = "";
        // With no records, both dates stay empty strings rather than being parsed from a missing
        // row.
        if (masterList.size() != 0) {
            start_date = sf.format(DateUtils.parseStringDate(masterList.get(0).getDate()));
            end_date = sf.format(DateUtils.parseStringDate(masterList.get(masterList.size() - 1).getDate()));
        }
        stat = new Stat();
        HashMap<String, Object> result = statistics(masterList, masterList_mileage);
        stat.setStart_date(start_date);
        stat.setEnd_date(end_date);
        stat.setFields(result);
    }

    /**
     * Creates all seven tab fragments, in the order that refreshView's switch expects, and wires
     * them to the ViewPager and TabLayout.
     */
    private void initView(String start) {
        mFragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // One Bundle holding the same stat object is given to every tab fragment as its initial
        // data.
        bundle.putSerializable("stat", stat);
        ReportGeneralFragment fragment;
        fragment = new ReportGeneralFragment();
        fragment.setArguments(bundle);
        mFragments.add(fragment);
        ReportRefuelFragment refuelFragment = new ReportRefuelFragment();
        refuelFragment.setArguments(bundle);
        mFragments.add(refuelFragment);
        ReportChargeFragment chargeFragment = new ReportChargeFragment();
        chargeFragment.setArguments(bundle);
        mFragments.add(chargeFragment);
        ReportExpendFragment expendFragment = new ReportExpendFragment();
        expendFragment.setArguments(bundle);
        mFragments.add(expendFragment);
        ReportIncomeFragment incomeFragment = new ReportIncomeFragment();
        incomeFragment.setArguments(bundle);
        mFragments.add(incomeFragment);
        ReportUpkeepFragment upkeepFragment = new ReportUpkeepFragment();
        upkeepFragment.setArguments(bundle);
        mFragments.add(upkeepFragment);
        ReportRepairFragment repairFragment = new ReportRepairFragment();
        repairFragment.setArguments(bundle);
        mFragments.add(repairFragment);
        // Tab标题
        String[] tabTitle = {"概览", "加油", "充电", "支出", "收入", "保养", "维修"};
        // Tab 适配器
        mTabFragmentAdapter = new TabFragmentAdapter(mFragments, tabTitle, getFragmentManager(), view.getContext());
        // 清空之前的数据
        mViewPager.removeAllViews();
        //设置缓存页面数
        mViewPager.setOffscreenPageLimit(1);
        // The adapter receives the fragment list and title array by position, so fragment i is
        // shown under title i.
        mViewPager.setAdapter(mTabFragmentAdapter);
        //进来默认显示第0个页面
        mViewPager.setCurrentItem(0);
        //关联TabLayout
        mTabLayout.setupWithViewPager(mViewPager);

        // 监听tab切换
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change recomputes stat and, through message 2, refreshes whichever tab
                // is current when that message arrives.
                refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * When the host shows this fragment again, the report is reloaded so that records or a car
     * changed meanwhile are reflected.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * Same hop pattern as onCreateView: getData runs on the UI thread, then message 2 makes
     * refreshView push the new stat to the visible tab.
     */
    public void refreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Recomputes stat for the current car under the current filter, by the same steps as initData
     * plus the optional date bounds.
     */
    public void getData() {
        car_id = pref.getString("sel_car_id", "");
        List<Master> masterList = new ArrayList<>();
        List<Master> masterList_mileage = new ArrayList<>();
        String start_date = "";
        String end_date = "";
        // In ALL mode, the reported dates come from the first and last records, as in initData.
        if (this.type.equals("ALL")) {
            // Removes the filter badge while all time is shown.
            qBadgeView.hide(false);
            masterList = LitePal.where("car_id = ?  ", car_id).order("date").find(Master.class);
            masterList_mileage = LitePal.where("car_id = ? and mileage > 0 ", car_id).order("mileage").find(Master.class);
            if (masterList.size() != 0) {
                start_date = sf.format(DateUtils.parseStringDate(masterList.get(0).getDate()));
                end_date = sf.format(DateUtils.parseStringDate(masterList.get(masterList.size() - 1).getDate()));
            }
        } else {
            // Puts a text-less badge on the filter icon while a date range is in force.
            qBadgeView.bindTarget(iv_filter).setBadgeText("").setBadgeGravity(Gravity.TOP | Gravity.END);
            // Each yyyy-MM-dd bound is widened to a full day, so a range from day A to day B keeps
            // records from A 00:00:00 through B 23:59:59, both days included.
            masterList = LitePal.where("car_id = ? and date >= ? and date <= ?", car_id, this.start_date + " 00:00:00", this.end_date + " 23:59:59").order("date").find(Master.class);
            masterList_mileage = LitePal.where("car_id = ? and date >= ? and date <= ? and mileage > 0", car_id, this.start_date + " 00:00:00", this.end_date + " 23:59:59").order("mileage").find(Master.class);
            // In filter mode the chosen bounds are reported even if no record falls on them.
            start_date = this.start_date;
            end_date = this.end_date;
        }
        HashMap<String, Object> result = statistics(masterList, masterList_mileage);
        stat = new Stat();
        stat.setFields(result);
        stat.setStart_date(start_date);
        stat.setEnd_date(end_date);
    }

    /**
     * Only the visible tab is refreshed; the others keep their earlier figures until they are
     * selected, which calls refreshData again.
     */
    private void refreshView() {
        // The positions match the order in initView, and the casts rely on the adapter's getItem
        // returning the fragments in that order.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                ReportGeneralFragment generalFragment = (ReportGeneralFragment) mTabFragmentAdapter.getItem(0);
                generalFragment.refreshData(stat);
                break;
            case 1:
                ReportRefuelFragment refuelFragment = (ReportRefuelFragment) mTabFragmentAdapter.getItem(1);
                refuelFragment.refreshData(stat);
                break;
            case 2:
                ReportChargeFragment chargeFragment = (ReportChargeFragment) mTabFragmentAdapter.getItem(2);
                chargeFragment.refreshData(stat);
                break;
            case 3:
                ReportExpendFragment expendFragment = (ReportExpendFragment) mTabFragmentAdapter.getItem(3);
                expendFragment.refreshData(stat);
                break;
            case 4:
                ReportIncomeFragment incomeFragment = (ReportIncomeFragment) mTabFragmentAdapter.getItem(4);
                incomeFragment.refreshData(stat);
                break;
            case 5:
                ReportUpkeepFragment upkeepFragment = (ReportUpkeepFragment) mTabFragmentAdapter.getItem(5);
                upkeepFragment.refreshData(stat);
                break;
            case 6:
                ReportRepairFragment repairFragment = (ReportRepairFragment) mTabFragmentAdapter.getItem(6);
                repairFragment.refreshData(stat);
                break;
        }
    }

    /**
     * Builds the report figures from two views of the same records: masters ordered by date
     * (counts, money, day span) and mastersByMileage holding only rows with mileage > 0, ordered by
     * mileage (distance). Every value in the returned map is a String except "month_stat", which
     * stays an empty list here.
     */
    private HashMap<String, Object> statistics(List<Master> masters, List<Master> mastersByMileage) {
        // Every key is filled on each call, so an empty input still gives "0" and "0.00" values
        // rather than missing keys.
        HashMap<String, Object> datamaps = new HashMap<>();
        List<HashMap<String, Object>> month_stat = new ArrayList<>();
        // Counts every record, including ones whose classify matches none of the cases below and
        // so add to no other figure.
        int datacount = masters.size();
        long datamileage = 0L;
        long datadays = 0L;
        int mcount = 0;
        int ccount = 0;
        int rcount = 0;
        int icount = 0;
        int ecount = 0;
        int xcount = 0;
        float datamoney = 0f;
        float fueldatamoney = 0f;
        float refueldatamoney = 0f;
        float chargedatamoney = 0f;
        float expenddatamoney = 0f;
        float incomedatamoney = 0f;
        float upkeepdatamoney = 0f;
        float repairdatamoney = 0f;
        float fuelrefuelmoney = 0f;
        float cngrefuelmoney = 0f;
        float lngrefuelmoney = 0f;
        float evrefuelmoney = 0f;
        float fuelrefuellitre = 0f;
        float cngrefuellitre = 0f;
        float lngrefuellitre = 0f;
        float evrefuellitre = 0f;
        long datamileagemonth = 0L;
        float hfmoneypermileage = 0f;
        float datacountmoney = 0f;
        float hfdatacountmoney = 0f;
        float refueldatacountmoney = 0f;
        float chargedatacountmoney = 0f;
        float expenddatacountmoney = 0f;
        float incomedatacountmoney = 0f;
        float upkeepdatacountmoney = 0f;
        float repairdatacountmoney = 0f;
        float absdatamoneypermileage = 0f;
        float refuelmoneypermileage = 0f;
        float chargemoneypermileage = 0f;
        float expendmoneypermileage = 0f;
        float incomemoneypermileage = 0f;
        float upkeepmoneypermileage = 0f;
        float repairmoneypermileage = 0f;

        // The day span needs records, the distance records with mileage; without them each stays
        // 0 and the figures per day or per mileage stay 0.
        if (masters.size() > 0) {
            // Distance is the highest minus the lowest odometer reading, e.g. readings 1200, 1500
            // and 1850 give 650; with no positive-mileage rows it is 0.
            datamileage = mastersByMileage.size() > 0 ? mastersByMileage.get(mastersByMileage.size() - 1).getMileage() - mastersByMileage.get(0).getMileage() : 0;
            // The span runs from the first to the last record by date, as DateUtils.getDays
            // measures it; a single record gives the span between that record and itself.
            datadays = DateUtils.getDays(masters.get(0).getDate(), masters.get(masters.size() - 1).getDate());
        }
        // Each record adds to the overall total, to its category's total and count, and for refuel
        // or charge to a litre bucket.
        for (Master item : masters) {
            switch (item.getClassify()) {
                case "refuel":
                    datamoney += item.getRel_money();
                    fueldatamoney += item.getRel_money();
                    refueldatamoney += item.getRel_money();
                    xcount++;
                    // Fuel class 1 goes to the fuel bucket and class 2 to CNG or LNG; a refuel
                    // with any other class still counts toward the totals but toward no litre
                    // bucket.
                    if (item.getFuel_class() == 1) {
                        fuelrefuellitre += item.getLitre();
                        fuelrefuelmoney += item.getRel_money();
                    } else if (item.getFuel_class() == 2) {
                        // Class-2 records go to CNG only when fuel_type equals this exact string;
                        // any other class-2 type is counted as LNG.
                        if (item.getFuel_type().equals("CNG压缩天然气")) {
                            cngrefuellitre += item.getLitre();
                            cngrefuelmoney += item.getRel_money();
                        } else {
                            lngrefuellitre += item.getLitre();
                            lngrefuelmoney += item.getRel_money();
                        }
                    }
                    break;
                case "charge":
                    datamoney += item.getRel_money();
                    fueldatamoney += item.getRel_money();
                    chargedatamoney += item.getRel_money();
                    ccount++;
                    // Charge amounts go to a bucket of their own, reported as s_ev.
                    evrefuellitre += item.getLitre();
                    evrefuelmoney += item.getRel_money();
                    break;
                case "upkeep":
                    // An upkeep record with a real amount of 0 falls back to its money value; the
                    // change is made on the item in the passed list.
                    if (item.getRel_money() == 0f) {
                        item.setRel_money(item.getMoney());
                    }
                    datamoney += item.getRel_money();
                    fueldatamoney += item.getRel_money();
                    upkeepdatamoney += item.getRel_money();
                    mcount++;
                    break;
                case "repair":
                    if (item.getRel_money() == 0f) {
                        item.setRel_money(item.getMoney());
                    }
                    datamoney += item.getRel_money();
                    fueldatamoney += item.getRel_money();
                    repairdatamoney += item.getRel_money();
                    rcount++;
                    break;
                case "expend":
                    // Expend records use money, not rel_money, unlike refuel, charge, upkeep and
                    // repair.
                    datamoney += item.getMoney();
                    fueldatamoney += item.getMoney();
                    expenddatamoney += item.getMoney();
                    ecount++;
                    break;
                case "income":
                    // Income lowers the overall total but not fueldatamoney. The total is then
                    // made absolute, so expenses of 300 against income of 500 give -200 and are
                    // reported as 200.
                    datamoney -= item.getMoney();
                    incomedatamoney += item.getMoney();
                    icount++;
                    break;
            }
        }
        // 总额
        datamoney = Math.abs(datamoney);
        // per day
        if (datadays != 0) {
            // Both operands are long, so mileage per day is truncated: 650 over 30 days gives 21.
            datamileagemonth = datamileage / datadays;
            datacountmoney = datamoney / datadays;
            hfdatacountmoney = fueldatamoney / datadays;
            refueldatacountmoney = refueldatamoney / datadays;
            chargedatacountmoney = chargedatamoney / datadays;
            expenddatacountmoney = expenddatamoney / datadays;
            incomedatacountmoney = incomedatamoney / datadays;
            upkeepdatacountmoney = upkeepdatamoney / datadays;
            repairdatacountmoney = repairdatamoney / datadays;
        }
        // per mileage
        if (datamileage != 0) {
            // These divisions are float, e.g. 130.0 over 650 mileage gives 0.2, which is reported
            // as "0.20".
            hfmoneypermileage = fueldatamoney / datamileage;
            absdatamoneypermileage = datamoney / datamileage;
            refuelmoneypermileage = refueldatamoney / datamileage;
            chargemoneypermileage = chargedatamoney / datamileage;
            expendmoneypermileage = expenddatamoney / datamileage;
            incomemoneypermileage = incomedatamoney / datamileage;
            upkeepmoneypermileage = upkeepdatamoney / datamileage;
            repairmoneypermileage = repairdatamoney / datamileage;
        }

        // Counts and mileages go in as plain integer strings; money and litre values go in through
        // the two-decimal format.
        datamaps.put("s_count", String.valueOf(datacount));
        datamaps.put("s_money", decimalFormat.format(datamoney));
        datamaps.put("d_money", decimalFormat.format(datacountmoney));
        datamaps.put("m_money", decimalFormat.format(absdatamoneypermileage));
        datamaps.put("s_money_hf", decimalFormat.format(fueldatamoney));
        datamaps.put("d_money_hf", decimalFormat.format(hfdatacountmoney));
        datamaps.put("m_money_hf", decimalFormat.format(hfmoneypermileage));
        datamaps.put("s_fuel", decimalFormat.format(fuelrefuellitre));
        datamaps.put("s_cng", decimalFormat.format(cngrefuellitre));
        datamaps.put("s_lng", decimalFormat.format(lngrefuellitre));
        datamaps.put("s_ev", decimalFormat.format(evrefuellitre));
        datamaps.put("s_fuel_money", decimalFormat.format(fuelrefuelmoney));
        datamaps.put("s_cng_money", decimalFormat.format(cngrefuelmoney));
        datamaps.put("s_lng_money", decimalFormat.format(lngrefuelmoney));
        datamaps.put("s_ev_money", decimalFormat.format(evrefuelmoney));
        // s_mileage is the distance over the whole span and d_mileage its truncated per-day value.
        datamaps.put("s_mileage", String.valueOf(datamileage));
        datamaps.put("d_mileage", String.valueOf(datamileagemonth));
        datamaps.put("refuel_s_money", decimalFormat.format(refueldatamoney));
        datamaps.put("charge_s_money", decimalFormat.format(chargedatamoney));
        datamaps.put("expend_s_money", decimalFormat.format(expenddatamoney));
        datamaps.put("income_s_money", decimalFormat.format(incomedatamoney));
        datamaps.put("upkeep_s_money", decimalFormat.format(upkeepdatamoney));
        datamaps.put("repair_s_money", decimalFormat.format(repairdatamoney));
        datamaps.put("refuel_d_money", decimalFormat.format(refueldatacountmoney));
        datamaps.put("charge_d_money", decimalFormat.format(chargedatacountmoney));
        datamaps.put("expend_d_money", decimalFormat.format(expenddatacountmoney));
        datamaps.put("income_d_money", decimalFormat.format(incomedatacountmoney));
        datamaps.put("upkeep_d_money", decimalFormat.format(upkeepdatacountmoney));
        datamaps.put("repair_d_money", decimalFormat.format(repairdatacountmoney));
        datamaps.put("refuel_m_money", decimalFormat.format(refuelmoneypermileage));
        datamaps.put("charge_m_money", decimalFormat.format(chargemoneypermileage));
        datamaps.put("expend_m_money", decimalFormat.format(expendmoneypermileage));
        datamaps.put("income_m_money", decimalFormat.format(incomemoneypermileage));
        datamaps.put("upkeep_m_money", decimalFormat.format(upkeepmoneypermileage));
        datamaps.put("repair_m_money", decimalFormat.format(repairmoneypermileage));
        datamaps.put("refuel_count", String.valueOf(xcount));
        datamaps.put("charge_count", String.valueOf(ccount));
        datamaps.put("expend_count", String.valueOf(ecount));
        datamaps.put("income_count", String.valueOf(icount));
        datamaps.put("upkeep_count", String.valueOf(mcount));
        datamaps.put("repair_count", String.valueOf(rcount));
        datamaps.put("month_stat", month_stat);
        return datamaps;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 1 applies a filter; a cancelled filter screen leaves
        // the current one unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Stores the position the filter screen returns, with 9 used when the extra is
            // missing.
            this.select_date_position = data.getIntExtra("select_postion", 9);
            ReportFilter reportFilter = (ReportFilter) data.getSerializableExtra("filter");
            Log.i("start_date:", sf.format(reportFilter.getStart_date()));
            // Only a filter with exactly this name puts type back to "ALL"; every other name
            // switches getData to the date bounds.
            if (reportFilter.getName().equals("所有时间")) {
                this.type = "ALL";
            } else {
                this.type = "";
            }
            // The bounds are stored even in ALL mode, but getData reads them only when type is not
            // "ALL".
            this.start_date = sf.format(reportFilter.getStart_date());
            this.end_date = sf.format(reportFilter.getEnd_date());
            // Recomputes with the new filter and refreshes the visible tab.
            refreshData();
        }
    }
}
