/*
 * Shows the selected car's history of records as a list: refuels, charges, upkeep, repairs,
 * expenses and income, read from the local LitePal database. The list can be filtered by a set of
 * classify values and a date range kept in preferences, and it gets extra month-separator rows
 * plus an optional next-refuel reminder row at the top. getListData fills the shared
 * showMasterRecords list and getWarnData prepends the reminder. A Handler message then either
 * creates the adapter (11, first load) or tells it to redraw (12, later refreshes). The selected
 * car's uuid lives under "sel_car_id" in the "data" preferences and is reread by getCar whenever
 * the fragment is shown again or a car is picked. Pull-to-refresh downloads remote data and
 * reloads, and the export button writes the records to an .xls file.
 */
package com.brirorel.carbuddy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.HistoryListAdapter;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.FuelPrice;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.ExcelUtils;
import com.brirorel.carbuddy.utils.FileUtils;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.UserUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

import q.rorbin.badgeview.QBadgeView;

public class HistoryFragment extends Fragment {
    /**
     * car_id holds the uuid of the selected car, read from "sel_car_id"; start_date and end_date
     * are set in onCreateView to the first and last day of the current month as yyyy-MM-dd.
     */
    private String car_id,start_date,end_date;
    /**
     * Replaced by getCar and getWarnData; many methods dereference it, so callers check it for
     * null first.
     */
    private Car car;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Every record of the car within the chosen date range, before the classify filter is applied;
     * exportExcel writes from this list, not from the filtered one.
     */
    private List<Master> masterRecords = new ArrayList<>();
    /**
     * The list the adapter is bound to. It is cleared and refilled in place, never reassigned, so
     * a notify call is enough to redraw. It also holds synthetic rows whose classify is "month" or
     * "refuel_warn".
     */
    private List<Master> showMasterRecords = new ArrayList<>();
    private RecyclerView recyclerView;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    private DecimalFormat df = new DecimalFormat("0.00");
    private static final String TAG = "HistoryFragment";
    private FuelPrice fuelPrice;
    /**
     * Set from the result of the storage-manager check in onActivityResult (request code 1024).
     */
    boolean isRefuse;
    private float s_money = 0;
    private LinearLayout no_data_lay, loading_data_lay, sel_car_lay;
    private ImageView iv_logo,iv_export,iv_filter;
    private TextView tv_car_name, tv_brand_type,tv_s_mileage,tv_s_money,tv_average_txt,tv_average_fuel;
    private QBadgeView qBadgeView;
    private HistoryListAdapter historyListAdapter;
    private View historyView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    //广告加载对象
    private TTAdNative mTTAdNative;
    /**
     * Padded by loadAd with one null slot per shown row; a loaded ad replaces slot 1.
     */
    private List<TTNativeExpressAd> ttNativeExpressAds = new ArrayList<>();
    /**
     * Scratch calendars for getListData: calendar holds the current record's date and calendar1
     * the next shown record's date. The locals of the same names in onCreateView shadow them.
     */
    Calendar calendar = Calendar.getInstance();
    Calendar calendar1 = Calendar.getInstance();
    /**
     * A year-and-month label, so two dates in the same month format to equal strings; getListData
     * compares these labels to detect a change of month.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年 M月");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "data" preferences hold the selected car and the history filter; the editor is kept
        // in a field so selection changes can be saved later.
        historyView = inflater.inflate(R.layout.fragment_history, container, false);
        pref = historyView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = pref.edit();

        tv_car_name = historyView.findViewById(R.id.tv_car_name);
        tv_brand_type = historyView.findViewById(R.id.tv_brand_type);
        iv_logo = historyView.findViewById(R.id.iv_logo);
        sel_car_lay = historyView.findViewById(R.id.sel_car_lay);
        no_data_lay = historyView.findViewById(R.id.no_data_lay);
        loading_data_lay = historyView.findViewById(R.id.loading_data_lay);
        recyclerView = historyView.findViewById(R.id.history_list);
        recyclerView.setNestedScrollingEnabled(false);

        iv_export = historyView.findViewById(R.id.iv_export);
        iv_filter = historyView.findViewById(R.id.iv_filter);

        swipeRefreshLayout = historyView.findViewById(R.id.swipeRedreshLayout);

        // Month bounds for start_date and end_date: calendar moves to day 1, and calendar1 moves
        // to the last day of the month, taken from getActualMaximum (for example day 30 in a
        // 30-day month).
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar1.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        start_date = sf.format(calendar.getTime());
        end_date = sf.format(calendar1.getTime());


        //设置LayoutManager
        linearLayoutManager = new LinearLayoutManager(historyView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //有未查看的角标
        qBadgeView = new QBadgeView(getContext());

        // When no car can be found, getCar opens the registration screen and finishes the
        // activity; car is then null and the list is not loaded.
        getCar();
        // The first load runs on the main thread once the view is made and hands over through
        // message 11. Only that message creates the adapter, so later refreshes must not arrive
        // before it.
        if (car != null) {
            //HEAD 显示车辆信息
            setHeadValue();
            // Posting to the handler defers the load until after onCreateView has returned the
            // view. The loading layout stays visible until message 11 hides it.
            Runnable m_Runnable;
            m_Runnable = new Runnable() {
                public void run() {
                    loading_data_lay.setVisibility(View.VISIBLE);
                    //获取列表数据，并更新adapter
                    getListData();
                    getWarnData();
                    Message message = new Message();
                    message.what = 11;
                    message.obj = showMasterRecords;
                    handler.sendMessage(message);
                }
            };
            handler.post(m_Runnable);
        }

        // Consumes every touch event (returns true) but acts only on ACTION_UP. The car list opens
        // in "select" mode with request code 1, and its chosen uuid comes back in onActivityResult
        // case 1.
        sel_car_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    //跳转汽车列表,选择我的车辆
                    Intent intent = new Intent(historyView.getContext(), CarListActivity.class);
                    intent.putExtra("event","select");
                    startActivityForResult(intent, 1);
                }
                return true;
            }
        });

        //导出数据到Excel
        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export needs both a logged-in user and a VIP check; otherwise a dialog offers
                // MyVipActivity with type "new", and the negative button just dismisses it.
                if(UserUtil.check_login(getContext()) && UserUtil.check_vip(getContext())){
                    // Requests MANAGE_EXTERNAL_STORAGE. Exporting happens only when every
                    // requested permission was granted. On a permanent denial ("never") the
                    // permission settings page is opened instead of showing a toast.
                    XXPermissions.with(getContext())
                            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        exportExcel();
                                    } else {
                                        Toast.makeText(getContext(), "没有权限", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        XXPermissions.startPermissionActivity(getActivity(), permissions);
                                    } else {
                                        Toast.makeText(getContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(R.string.app_tip,null)
                            .message(R.string.text_export_data_tip,null,null)
                            .positiveButton(R.string.text_open_vip,null,dialog1 -> {
                                Intent intent = new Intent(getContext(), MyVipActivity.class);
                                intent.putExtra("type","new");
                                startActivity(intent);
                                return null;
                            })
                            .negativeButton(R.string.cancel,null,dialog1 -> {
                                dialog1.dismiss();
                                return null;
                            })
                            .show();
                }
            }
        });

        // The filter screen stores its choice in the "history_filter" and "history_filter_date"
        // preferences; on an OK result, case 3 calls refreshData, which rereads them.
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HistoryFilterActivity.class);
                startActivityForResult(intent,3);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Each pull first calls DataSyncUtils.putData with the user's openid, then downloads with
        // syncdata. The spinner is stopped by the handler on message 1 (success) or 9 (failure).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataSyncUtils.putData(getContext(), UserUtil.getUserOpenid(getContext()));
                syncdata();
            }
        });
        return historyView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads on each reshow, because the selected car or its records may have changed while
        // the fragment was hidden.
        if (!hidden) {
            getCar();
            if (car != null) {
                refreshData();
            }
        }
    }

    //获取选中的车辆数据
    private void getCar() {
        //判断有无保存的 sel_car_id, 若无, 获取数据库中的车辆, 或者跳转到添加车辆页面
        car_id = pref.getString("sel_car_id", "");
        // A saved uuid that matches no car (findFirst returns null) leads to the registration
        // screen and finishes the host activity, leaving car null.
        if (!car_id.equals("")) {
            car = LitePal.where("uuid = ?", car_id).findFirst(Car.class);
            if (this.car == null) {
                startActivity(new Intent(getContext(), CarRegisterActivity.class));
                getActivity().finish();
            }
        } else {
            // With no saved selection, the first car in the database becomes the selection; apply
            // writes the preference asynchronously, but car_id is already set in memory.
            car = LitePal.findFirst(Car.class);
            if (car != null) {
                this.car_id = car.getUuid();
                editor.putString("sel_car_id", car.getUuid());
                editor.apply();
            } else {
                startActivity(new Intent(getContext(), CarRegisterActivity.class));
                getActivity().finish();
            }
        }
    }

    /**
     * 插入信息流广告
     */
    private void loadListAd() {
        // Returns early when the fragment is detached, because the ad manager needs a context.
        if (getActivity() == null) {
            return;
        }
        // Ads are requested only for users who are not logged in or not VIP, and only when more
        // than five rows are shown. That also guarantees that slot 1 exists in the padded ad list.
        if ((!UserUtil.check_login(getContext()) || !UserUtil.check_vip(getContext())) && showMasterRecords.size() > 5) {
            loadAd();
        }
    }

    private void loadAd(){

        // Asks for a single express ad with an accepted view size of 280 by 85.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(280, 85)
                .setAdCount(1)
                .build();

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());

        // Pads the list to the current row count so set(1, …) in the callback has a slot to
        // replace; the padding reflects the rows at request time.
        ttNativeExpressAds.clear();
        for (int i = 0; i < showMasterRecords.size(); i++) {
            ttNativeExpressAds.add(null);
        }

        // The callback arrives asynchronously. Errors are only logged under the tag "code",
        // leaving every slot null.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("code",s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Every ad returned lands in slot 1, so with the single-ad request the ad sits at
                // row position 1, and only that row is redrawn.
                if (list != null && !list.isEmpty()) {
                    //添加到recyclerView
                    for(TTNativeExpressAd item:list){
                        ttNativeExpressAds.set(1, item);
                    }
                    historyListAdapter.notifyItemChanged(1);
                }
            }
        });
    }

    //导出数据
    private void exportExcel(){
        // Twelve columns; every case below appends exactly twelve cells in this order, with empty
        // strings for the columns that do not apply to its classify.
        String[] headers = {"分类", "时间", "里程", "金额", "类型", "燃油类型", "燃油价格(元/升)", "加油容量(升)", "油耗(升/100公里)","加油站","地点","备注"};
        //初始ExcelPath
        File f = new File(FileUtils.getSDPath() + "/carbuddy");
        //判断文件夹是否存在
        FileUtils.makeDir(f);
        // The workbook path is <SD path>/carbuddy/<car name>.xls, and excelPath must be built the
        // same way so the rows are written to the same file. The workbook is initialised before
        // the emptiness check below.
        ExcelUtils.initExcel(f.toString() + "/" + car.getName() + ".xls", car.getBrand_type(), headers);
        String excelPath = FileUtils.getSDPath() + "/carbuddy/" + car.getName() + ".xls";

        List<ArrayList<String>> list = new ArrayList<>();
        if(masterRecords.size() != 0){
            for(Master item: masterRecords){
                ArrayList<String> item_aList = new ArrayList<>();
                // A classify value with no case adds no cells, so an empty row is still appended
                // for it.
                switch (item.getClassify()){
                    case "refuel":
                        //加油数据[日期], [累计里程], [花费], [加油量], [单价], [单位:L]
                        item_aList.add("加油");
                        item_aList.add(item.getDate());
                        item_aList.add(String.valueOf(item.getMileage()));
                        // Refuel, charge, upkeep and repair rows use rel_money in the amount
                        // column, while expend and income rows use money.
                        item_aList.add(String.valueOf(item.getRel_money()));
                        item_aList.add("");
                        item_aList.add(item.getFuel_type());
                        item_aList.add(String.valueOf(item.getPrice()));
                        item_aList.add(String.valueOf(item.getLitre()));
                        item_aList.add(String.valueOf(item.getAverage_fuel()));
                        // The station name is looked up by uuid; a missing id or a station no
                        // longer in the database both give an empty cell.
                        if(item.getStation_id() != null){
                            Station station = LitePal.where("uuid = ?",item.getStation_id()).findFirst(Station.class);
                            if(station != null){
                                item_aList.add(station.getName());
                            } else {
                                item_aList.add("");
                            }
                        } else {
                            item_aList.add("");
                        }
                        //地点
                        item_aList.add("");
                        if(item.getRemark() != null){
                            item_aList.add(item.getRemark());
                        } else {
                            item_aList.add("");
                        }
                        break;
                    case "upkeep":
                        //保养
                        item_aList.add("保养");
                        item_aList.add(item.getDate());
                        item_aList.add(String.valueOf(item.getMileage()));
                        item_aList.add(String.valueOf(item.getRel_money()));
                        //时间, 里程，金额，类型
                        List<MultiType> multiTypes = LitePal.where("mr_uuid = ?", item.getUuid()).find(MultiType.class);
                        String type = "";
                        for(int i = 0;i < multiTypes.size();i ++){
                            if(i == 0){
                                type = multiTypes.get(i).getType_name() + "　" + multiTypes.get(i).getMoney() + "\n";
                            } else if (i == multiTypes.size() - 1){
                                type += multiTypes.get(i).getType_name() + "　" + multiTypes.get(i).getMoney();
                            } else {
                                type += multiTypes.get(i).getType_name() + "　" + multiTypes.get(i).getMoney() + "\n";
                            }
                        }
                        item_aList.add(type);
                        //[燃油类型；燃油价格，加油容量，油耗]
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        //加油站，地点
                        item_aList.add("");
                        if(item.getSite_id() != null){
                            Site site = LitePal.where("uuid = ?",item.getSite_id()).findFirst(Site.class);
                            if(site != null){
                                item_aList.add(site.getName());
                            } else {
                                item_aList.add("");
                            }
                        } else {
                            item_aList.add("");
                        }
                        if(item.getRemark() != null){
                            item_aList.add(item.getRemark());
                        } else {
                            item_aList.add("");
                        }
                        break;
                    case "repair":
                        item_aList.add("维修");
                        item_aList.add(item.getDate());
                        item_aList.add(String.valueOf(item.getMileage()));
                        item_aList.add(String.valueOf(item.getRel_money()));
                        //小类型
                        item_aList.add(item.getType_name());
                        //[燃油类型；燃油价格，加油容量，油耗]
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        //加油站，地点
                        item_aList.add("");
                        if(item.getSite_id() != null){
                            Site site = LitePal.where("uuid = ?",item.getSite_id()).findFirst(Site.class);
                            if(site != null){
                                item_aList.add(site.getName());
                            } else {
                                item_aList.add("");
                            }
                        } else {
                            item_aList.add("");
                        }
                        if(item.getRemark() != null){
                            item_aList.add(item.getRemark());
                        } else {
                            item_aList.add("");
                        }
                        break;
                    case "expend":
                        item_aList.add("支出");
                        item_aList.add(item.getDate());
                        item_aList.add(String.valueOf(item.getMileage()));
                        item_aList.add(String.valueOf(item.getMoney()));
                        //小类型
                        item_aList.add(item.getType_name());
                        //[燃油类型；燃油价格，加油容量，油耗]
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        //加油站，地点
                        item_aList.add("");
                        item_aList.add("");
                        if(item.getRemark() != null){
                            item_aList.add(item.getRemark());
                        } else {
                            item_aList.add("");
                        }
                        break;
                    case "income":
                        item_aList.add("收入");
                        item_aList.add(item.getDate());
                        item_aList.add(String.valueOf(item.getMileage()));
                        item_aList.add(String.valueOf(item.getMoney()));
                        //小类型
                        item_aList.add(item.getType_name());
                        //[燃油类型；燃油价格，加油容量，油耗]
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        item_aList.add("");
                        //加油站，地点
                        item_aList.add("");
                        item_aList.add("");
                        if(item.getRemark() != null){
                            item_aList.add(item.getRemark());
                        } else {
                            item_aList.add("");
                        }
                        break;
                    case "charge":
                        item_aList.add("充电");
                        item_aList.add(item.getDate());
                        item_aList.add(String.valueOf(item.getMileage()));
                        item_aList.add(String.valueOf(item.getRel_money()));
                        item_aList.add("");
                        item_aList.add(item.getFuel_type());
                        item_aList.add(String.valueOf(item.getPrice()));
                        item_aList.add(String.valueOf(item.getLitre()));
                        item_aList.add(String.valueOf(item.getAverage_fuel()));
                        if(item.getStation_id() != null){
                            Station station = LitePal.where("uuid = ?",item.getStation_id()).findFirst(Station.class);
                            if(station != null){
                                item_aList.add(station.getName());
                            } else {
                                item_aList.add("");
                            }
                        } else {
                            item_aList.add("");
                        }
                        //地点
                        item_aList.add("");
                        if(item.getRemark() != null){
                            item_aList.add(item.getRemark());
                        } else {
                            item_aList.add("");
                        }
                        break;
                }
                list.add(item_aList);
            }
            // Written only when there is at least one record; with none, a toast reports the empty
            // data instead.
            ExcelUtils.writeObjListToExcel(list, excelPath, getContext());
        } else {
            Toast.makeText(getContext(), "数据为空！", Toast.LENGTH_SHORT).show();
        }
    }

    //下载更新数据
    public void syncdata() {
        try {
            // OkHttp runs these callbacks off the main thread, so results travel through the
            // handler: 1 after a successful sync, and 9 on a network failure or a non-successful
            // status.
            HttpUtil.sendOkHttpRequest("https://api.example/datasync/down/" + UserUtil.getUserOpenid(getContext()), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Message message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    Message message = new Message();
                    if (response.isSuccessful()) {
                        //同步数据
                        DataSyncUtils.syncObject(getContext(), response.body().string());
                        message.what = 1;
                    } else {
                        message.what = 9;
                    }
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取燃料价格
    private void getFuelPrice(String code){
        try {
            HttpUtil.sendOkHttpRequest("https://api.example/getFuelPrice/" + code, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Message message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Any response, successful or not, is parsed with Gson into fuelPrice, and
                    // message 2 is sent afterwards. A transport failure sends 9, which shows the
                    // network toast.
                    String res_json = response.body().string();
                    Gson gson = new Gson();
                    fuelPrice = gson.fromJson(res_json, FuelPrice.class);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    //适配数据
    public void initView() {
        // The adapter gets the shared showMasterRecords instance, so later refreshes only need
        // notifyDataSetChanged. It is created only from message 11.
        historyListAdapter = new HistoryListAdapter(getContext(), getActivity(), showMasterRecords);
        recyclerView.setAdapter(historyListAdapter);
        //设置点击事件
        historyListAdapter.setOnItemClickListener(new HistoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LinearLayout tr_tool = itemView.findViewById(R.id.tr_tool);
                LinearLayout tr_fuel = itemView.findViewById(R.id.tr_fuel);
                LinearLayout tr_averageFuel = itemView.findViewById(R.id.tr_averageFuel);
                TableLayout item_layout = itemView.findViewById(R.id.item_layout);
                ImageButton bt_edit = itemView.findViewById(R.id.bt_edit);
                TextView item_tv_name = itemView.findViewById(R.id.item_tv_name);
                // The position indexes showMasterRecords directly, so synthetic rows count too.
                // "month" rows match no case and only change the selection. The reminder row opens
                // RefuelAddActivity.
                Master masterTemp = showMasterRecords.get(position);
                switch (masterTemp.getClassify()){
                    case "refuel":
                        //加油
                        Intent intent1 = new Intent(getContext(), RefuelShowActivity.class);
                        intent1.putExtra("mr_id", masterTemp.getId());
                        // Every detail screen uses request code 4, whose OK result reloads the
                        // head and the list.
                        startActivityForResult(intent1, 4);
                        break;
                    case "charge":
                        //充电
                        Intent intent2 = new Intent(getContext(), ChargeShowActivity.class);
                        intent2.putExtra("mr_id", masterTemp.getId());
                        startActivityForResult(intent2, 4);
                        break;
                    case "upkeep":
                        //保养
                        Intent intent3 = new Intent(getContext(), UpkeepShowActivity.class);
                        intent3.putExtra("mr_id", masterTemp.getId());
                        startActivityForResult(intent3, 4);
                        break;
                    case "repair":
                        //维修
                        Intent intent4 = new Intent(getContext(), RepairShowActivity.class);
                        intent4.putExtra("mr_id", masterTemp.getId());
                        startActivityForResult(intent4, 4);
                        break;
                    case "expend":
                        //支出
                        Intent intent5 = new Intent(getContext(), ExpendShowActivity.class);
                        intent5.putExtra("mr_id", masterTemp.getId());
                        startActivityForResult(intent5, 4);
                        break;
                    case "income":
                        //收入
                        Intent intent6 = new Intent(getContext(), IncomeShowActivity.class);
                        intent6.putExtra("mr_id", masterTemp.getId());
                        startActivityForResult(intent6, 4);
                        break;
                    case "refuel_warn":
                        //加油提醒
                        Intent intent7 = new Intent(getContext(), RefuelAddActivity.class);
                        intent7.putExtra("mr_id", masterTemp.getId());
                        startActivityForResult(intent7, 4);
                        break;
                }
                // Runs after the activity is launched, for every classify, including the ones with
                // no case.
                historyListAdapter.setSelectedIndex(position);
            }
        });
    }

    //Head部分
    private void refreshHead() {
        //刷新
        Thread refreshHead = new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHeadValue();
                    }
                });
            }
        });
        // The thread does no work itself; it only posts setHeadValue back to the UI thread through
        // runOnUiThread, because views may be touched only there.
        refreshHead.start();
    }

    public void setHeadValue() {
        // Names longer than 10 characters are cut to their first 10; for example "My Family Sedan"
        // (15 characters) shows as "My Family ".
        if (car.getName().length() > 10) {
            tv_car_name.setText(car.getName().subSequence(0, 10));
        } else {
            tv_car_name.setText(car.getName());
        }
    }

    //刷新
    public void refreshData() {

        // The head and the list refresh on separate threads, so the order in which they finish is
        // not fixed.
        refreshHead();
        refreshList();
    }

    //刷新List
    public void refreshList(){
        // The query and the list rebuild run on the UI thread, because getListData and getWarnData
        // change views and the adapter's list. Message 12 then redraws an adapter that must
        // already exist.
        Thread refreshList = new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getListData();
                        getWarnData();
                        Message message = new Message();
                        message.what = 12;
                        handler.sendMessage(message);
                    }
                });
            }
        });
        refreshList.start();
    }

    //获取List数据
    public void getListData() {
        // The default filter contains all six real classify values, so a missing preference shows
        // everything.
        Set<String> temp_filter_type = new HashSet<>();
        temp_filter_type.add("refuel");
        temp_filter_type.add("upkeep");
        temp_filter_type.add("income");
        temp_filter_type.add("expend");
        temp_filter_type.add("repair");
        temp_filter_type.add("charge");

        // Copied, because Android forbids modifying the set returned by getStringSet.
        Set<String> selected_filter = new HashSet<>(pref.getStringSet("history_filter", temp_filter_type));
        // Date filter codes: 0 this month, 1 last three months, 2 last six months, 3 this year, 4
        // last calendar year, 5 all dates (the default), 6 a custom range.
        int selected_filter_date = pref.getInt("history_filter_date", 5);
        //判断如果过滤行为下拉，显示角标提示
        if(selected_filter.size() != temp_filter_type.size() || selected_filter_date != 5){
            //展示过滤下拉图标
            qBadgeView.bindTarget(iv_filter)
                    .setBadgeText("")
                    .setBadgeGravity(Gravity.END|Gravity.TOP);
        } else {
            qBadgeView.hide(false);
        }

        // Rows are ordered by date, then mileage, both newest first. The month-separator
        // pass below depends on this descending order.
        if (selected_filter_date == 5) {
            // Code 5 applies no date condition and loads every record of the car.
            masterRecords = LitePal.where("car_id = ?", car_id).order("mileage desc").order("date desc").find(Master.class);
        } else {
            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Codes 1 and 2 keep today's day of the month, so on the 15th code 1 starts on the
            // 15th three months earlier. Any unlisted code leaves calendar at now, giving a lower
            // bound of today at 00:00:00.
            switch (selected_filter_date){
                case 0:
                    //本月
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    break;
                case 1:
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case 2:
                    calendar.add(Calendar.MONTH, -6);
                    break;
                case 3:
                    //今年
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    break;
                case 4:
                    // Code 4 spans the previous calendar year, from January 1 to December 31.
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar1.add(Calendar.YEAR, -1);
                    calendar1.set(Calendar.DAY_OF_MONTH, 31);
                    calendar1.set(Calendar.MONTH, Calendar.DECEMBER);
                    break;
                case 6:
                    // The custom range comes from the "start_date" and "end_date" preferences and
                    // is parsed by DateUtils.
                    calendar.setTime(DateUtils.parseToDate(pref.getString("start_date", "")));
                    calendar1.setTime(DateUtils.parseToDate(pref.getString("end_date", "")));
                    break;
            }
            // Only codes 4 and 6 have an upper bound; the others are open-ended to now. Both
            // bounds are compared as text; the upper one takes in its whole last day.
            if (selected_filter_date != 6 && selected_filter_date != 4) {
                masterRecords = LitePal.where("car_id = ? and date >= ?", car_id, sdf.format(calendar.getTime()) + " 00:00:00").order("mileage desc").order("date desc").find(Master.class);
            } else {
                masterRecords = LitePal.where("car_id = ? and date >= ? and date <= ?", car_id, sdf.format(calendar.getTime()) + " 00:00:00", sdf.format(calendar1.getTime()) + " 23:59:59").order("mileage desc").order("date desc").find(Master.class);
            }
        }
        // The separator check looks at the next record the classify filter shows.
        int size = masterRecords.size();
        //生成过滤列表
        showMasterRecords.clear();
        for(int i = 0;i < masterRecords.size();i++){
            // Records whose classify was deselected are skipped, and they are skipped again when
            // looking for the next neighbour.
            if(selected_filter.contains(masterRecords.get(i).getClassify())){
                showMasterRecords.add(masterRecords.get(i));
                // Uses the field calendars, because the locals declared above are out of scope
                // here.
                calendar.setTime(DateUtils.parseToDate(masterRecords.get(i).getDate()));
                int next = i + 1;
                while (next < size && !selected_filter.contains(masterRecords.get(next).getClassify())) next++;
                //添加月内合计信息
                if(next < size){
                    calendar1.setTime(DateUtils.parseToDate(masterRecords.get(next).getDate()));
                    // A separator goes after a record when the next shown record falls in a
                    // different month; its label and date come from that next record. A separator
                    // therefore heads each older month, and the newest month at the top gets none.
                    if(!dateFormat.format(calendar.getTime()).equals(dateFormat.format(calendar1.getTime()))){
                        //添加月内合计数据
                        Master master = new Master();
                        master.setClassify("month");
                        master.setRemark(dateFormat.format(DateUtils.parseToDate(masterRecords.get(next).getDate())));
                        master.setDate(masterRecords.get(next).getDate());
                        showMasterRecords.add(master);
                    }
                }
            }
        }
        //判断展示状态
        if(showMasterRecords.size() == 0){
            no_data_lay.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            no_data_lay.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void getWarnData(){
        //判断是否开启加油提醒
        boolean next_refuel_warn = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("next_refuel_warn",true);
        if(!next_refuel_warn) return;
        // Takes at most four refuels of this car; index 0 is used as the latest and the last index
        // as the oldest in the calculations below.
        List<Master> refuel = LitePal.where("car_id = ? and classify = ?", car_id, "refuel").order("date desc").order("mileage desc").limit(4).find(Master.class);
        // Reloaded because the car's fuel type is copied onto the reminder row.
        car = LitePal.where("uuid = ?", car_id).findFirst(Car.class);
        // Needs at least three refuels; with fewer, no reminder row appears.
        if(refuel.size() > 2){
            //加油提醒
            Master master = new Master();
            master.setClassify("refuel_warn");
            master.setType_name("下次加油");
            //获取平均油耗 0时不计算
            float average_fuel = DataUtils.getCarAverageFuel(car_id);
            if(average_fuel == 0) return;
            //计算提醒里程
            long current_milage = refuel.get(0).getMileage();
            long warn_milage = current_milage + (long) (refuel.get(0).getLitre() / average_fuel * 100.0F);
            master.setMileage(warn_milage);
            //计算提醒时间
            Calendar calendar = Calendar.getInstance();
            long total_day_count = DateUtils.parseToDate(refuel.get(0).getDate()).getTime() - DateUtils.parseToDate(refuel.get(refuel.size()-1).getDate()).getTime();
            // Integer division turns milliseconds into whole days, dropping any partial day.
            total_day_count = (total_day_count/(1000*60*60*24));
            // When the fetched refuels fall within one day, the span is 0 and no reminder is
            // shown.
            if(total_day_count == 0) return;
            long last_day_count = (calendar.getTime().getTime() - DateUtils.parseToDate(refuel.get(0).getDate()).getTime());
            last_day_count = (last_day_count/(1000*60*60*24));
            // The mean gap between the fetched refuels, minus days since the last refuel, gives
            // the due day. With four refuels over 60 days and the last 10 days ago: 60/3 - 10 =
            // 10 days ahead. Below zero, the absolute value is shown as days overdue.
            long warn_day_count = (total_day_count / (refuel.size() - 1)) - last_day_count;
            if(warn_day_count > 0) master.setDate(warn_day_count + "天后");
            else if (warn_day_count == 0) master.setDate("今天");
            else master.setDate("已过" + Math.abs(warn_day_count) + "天");
            master.setFuel_type(car.getFuel_type());
            // Inserted at index 0 so the reminder is always the first row; it must run after
            // getListData, which clears the list.
            showMasterRecords.add(0,master);
        }
    }

    public void addRefresh(Master master) {
        // Prepends without re-sorting or recomputing month separators, and needs the adapter
        // created by message 11 to exist already.
        showMasterRecords.add(0,master);
        historyListAdapter.notifyDataSetChanged();
        if(showMasterRecords.size() > 0){
            no_data_lay.setVisibility(View.GONE);
        }
        refreshHead();
    }

    /**
     * Codes: 1 sync succeeded (reload, stop the spinner, toast); 9 network failure (toast, stop
     * the spinner); 11 first load (hide loading, create the adapter); 12 redraw the existing
     * adapter. Other codes, such as 2, are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                refreshData();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(),"同步数据成功！",Toast.LENGTH_SHORT).show();
            } else if(msg.what == 9){
                Toast.makeText(getContext(), "连接网络失败！", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            } else if(msg.what == 11){
                loading_data_lay.setVisibility(View.GONE);
                initView();
            } else if(msg.what == 12){
                historyListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are acted on; a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1024:
                    //判断文件管理权限授权结果
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            isRefuse = false;
                            exportExcel();
                        } else {
                            isRefuse = true;
                            Toast.makeText(getContext(), "没有权限！", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                //选择车辆返回
                case 1:
                    // The car list returns the chosen uuid in the "car_id" extra; it is saved as
                    // "sel_car_id" before getCar rereads it, so getCar picks the new car.
                    car_id = data.getStringExtra("car_id");
                    this.editor.putString("sel_car_id", car_id);
                    this.editor.apply();
                    getCar();
                    if (car != null) {
                        refreshData();
                    }
                    break;
                case 2:
                    // Takes the car object directly from the extra and stores a long under
                    // "select_car_id", a different key from the "sel_car_id" string that getCar
                    // reads.
                    this.car = (Car) data.getSerializableExtra("car");
                    this.editor.putLong("select_car_id", data.getLongExtra("car_id", 1));
                    this.editor.apply();
                    break;
                case 3:
                    //数据过滤返回
                    refreshData();
                    break;
                case 4:
                case 5:
                    refreshData();
                    break;
                case 11:
                    // Reloads the car and redraws only the header; the list is left as it is.
                    getCar();
                    refreshHead();
                    break;
            }
        }
    }
}
