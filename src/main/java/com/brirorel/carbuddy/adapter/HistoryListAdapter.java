/*
 * Shows a car's history records as rows of a RecyclerView timeline, choosing each row's look from
 * the record's classify string. Month rows show only a label and open a pie chart for that month
 * when tapped. Other rows fill a detail card, sometimes looking up stations, sites, MultiType rows
 * or an earlier fuel record before binding. Units and the date format come from default
 * SharedPreferences on every bind. A confirmed delete removes the record from LitePal and from the
 * shared list, and item click and long click are passed on to listeners the host sets.
 */
package com.brirorel.carbuddy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.PieChartActivity;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

/**
 * One view type serves every row; what each row shows is decided per bind by showing and hiding
 * parts of a single inflated layout.
 */
public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.VH> {

    /**
     * Used for preferences, colour resources and starting the pie chart screen.
     */
    private Context context;
    private Activity activity;
    /**
     * The caller's list itself is kept, not a copy, so a delete here also shortens the list the
     * caller holds.
     */
    private List<Master> masterRecords;
    /**
     * Month and day only, used when the record's year is the current year.
     */
    private SimpleDateFormat dateFormat_toyear = new SimpleDateFormat("M月d日");
    /**
     * Always two decimals, so 12.5 is shown as 12.50 and 0.6 as 0.60.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Only stored and returned for the host; binding does not read it.
     */
    private int selectedIndex;

    public void setSelectedIndex(int ind)
    {
        selectedIndex = ind;
    }
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Both listeners may be null, and then no handler is attached at bind time.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener
    {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }


    /**
     * The context given here is used for every preference read, colour lookup and activity start
     * in this adapter.
     */
    public HistoryListAdapter(Context context, Activity activity, List<Master> masterRecords){
        this.masterRecords =  masterRecords;
        this.context = context;
        this.activity=activity;
    }



    /**
     * Caches the row's views once per holder, so binding does not search the view tree again for
     * each record.
     */
    public static class VH extends RecyclerView.ViewHolder{
            TextView name;
            TextView date;
            TextView mileage ,add_mileage ,money;
            ImageView iv_mileage;
            TextView tv_fuel ;
            LinearLayout tr_fuel,tr_tool;
            LinearLayout tr_averageFuel;
            TextView  tv_average_fuel;
            LinearLayout tr_averageMoney;
            TextView tv_average_money;
            LinearLayout tr_addMileage;
            LinearLayout tr_site;
            TextView tv_site;
            ImageView  iv_error,imageView;
            LinearLayout itemLayout;
            ImageButton bt_del,bt_edit,bt_view;
            View line1,line2;
            TableLayout item_layout,item_layout_month,item_ad;
            TextView item_tv_month;
            // The date's own colour, for rows that are not overdue reminders.
            ColorStateList dateColor;
            TextView tv_ad_title, tv_ad_desc;
            ViewGroup ad_container;

            public VH(View itemView){
                super(itemView);
                this.name= itemView.findViewById(R.id.item_tv_name);
                this.date= itemView.findViewById(R.id.item_tv_date);
                // Read in the constructor, before any bind changes the colour, so it holds the
                // colour the layout declares.
                this.dateColor = date.getTextColors();
                this.mileage=itemView.findViewById(R.id.item_tv_mileage);
                this.add_mileage = itemView.findViewById(R.id.item_tv_add_mileage);
                this.money = itemView.findViewById(R.id.item_tv_money);
                this.iv_mileage = itemView.findViewById(R.id.iv_mileage);
                this.tv_fuel = itemView.findViewById(R.id.tv_fuel);
                this.tr_fuel=itemView.findViewById(R.id.tr_fuel);
                this.tr_tool=itemView.findViewById(R.id.tr_tool);
                this.tr_averageFuel = itemView.findViewById(R.id.tr_averageFuel);
                this.tv_average_fuel = itemView.findViewById(R.id.tv_average_fuel);
                this.tr_averageMoney = itemView.findViewById(R.id.tr_averageMoney);
                this.tv_average_money = itemView.findViewById(R.id.tv_average_money);
                this.tr_addMileage = itemView.findViewById(R.id.tr_addMileage);
                this.tr_site = itemView.findViewById(R.id.tr_site);
                this.tv_site = itemView.findViewById(R.id.tv_site);
                this.iv_error = itemView.findViewById(R.id.iv_error);
                this.imageView = itemView.findViewById(R.id.item_iv_img);
                this.itemLayout = itemView.findViewById(R.id.item_layout);
                this.bt_del=itemView.findViewById(R.id.bt_del);
                this.bt_edit = itemView.findViewById(R.id.bt_edit);
                this.line1 = itemView.findViewById(R.id.line_time1);
                this.line2 = itemView.findViewById(R.id.line_time2);
                // Same id as itemLayout, so both fields refer to the one card view under two
                // types.
                this.item_layout = itemView.findViewById(R.id.item_layout);
                this.item_layout_month = itemView.findViewById(R.id.item_layout_month);
                this.item_tv_month = itemView.findViewById(R.id.item_tv_month);
                this.item_ad = itemView.findViewById(R.id.item_ad);
                this.ad_container = itemView.findViewById(R.id.ad_container);
            }
        }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; the parent is passed
     * only for layout parameters.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView= LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_history,parent,false);
        return new VH(rootView);
    }

    /**
     * Holders are recycled, so state left by a previous record must be reset here: the date colour
     * is restored first, each case sets which layout is shown, and the money colour and connector
     * lines are set on every bind.
     */
    @Override
    public void onBindViewHolder(VH holder, final int position) {
            final Master masterRecord= masterRecords.get(position);
            holder.date.setTextColor(holder.dateColor);
            // Switching on a String throws NullPointerException if classify is null; a value that
            // matches no case leaves the views as the last bind left them.
            switch (masterRecord.getClassify())
            {
                // Header row: only the month layout is shown, with the remark as its text; the
                // date, mileage and money block below is skipped for this type.
                case "month":
                {
                    holder.item_layout.setVisibility(View.GONE);
                    holder.item_layout_month.setVisibility(View.VISIBLE);
                    holder.item_tv_month.setText(masterRecord.getRemark());
                    break;
                }
                // Income and expend differ only in icon; both hide the fuel, site, average and
                // added-mileage rows and use the record's type name.
                case "income":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.ic_main_menu_income);
                    holder.tr_fuel.setVisibility(View.GONE);
                    holder.tr_site.setVisibility(View.GONE);
                    holder.tr_averageFuel.setVisibility(View.GONE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_addMileage.setVisibility(View.GONE);
                    holder.name.setText(masterRecord.getType_name());
                    break;
                }
                case "expend":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.ic_main_menu_expend);
                    holder.tr_fuel.setVisibility(View.GONE);
                    holder.tr_site.setVisibility(View.GONE);
                    holder.tr_averageFuel.setVisibility(View.GONE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_addMileage.setVisibility(View.GONE);
                    holder.name.setText(masterRecord.getType_name());
                    break;
                }
                // Refuel rows turn on the fuel, site, average and added-mileage rows, and the
                // checks below hide those that have no data.
                case "refuel":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.ic_main_menu_refuel);
                    holder.name.setText("加油");
                    holder.tr_fuel.setVisibility(View.VISIBLE);
                    holder.tr_site.setVisibility(View.VISIBLE);
                    holder.tr_averageFuel.setVisibility(View.VISIBLE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_addMileage.setVisibility(View.VISIBLE);

                    // CNG, LNG and electric records never show the average consumption row; only
                    // other fuel types reach the average text below.
                    if(masterRecord.getFuel_type().equals("CNG压缩天然气")) {
                        holder.tr_averageFuel.setVisibility(View.GONE);
                    }
                    //LNG液化天然气
                    else if(masterRecord.getFuel_type().equals("LNG液化天然气")) {
                        holder.tr_averageFuel.setVisibility(View.GONE);
                    }
                    else if(masterRecord.getFuel_type().equals("电动")) {
                        holder.tr_averageFuel.setVisibility(View.GONE);
                    }
                    else {
                        // A nonzero average shows it with the fuel_eff unit and the cost per
                        // length unit, e.g. 7.5 and 0.6 give 7.5 升/百公里 → 0.60元/公里 with default
                        // preferences; zero shows 0 and the error icon instead.
                        if(masterRecord.getAverage_fuel()!=0.0f){
                            holder.tr_fuel.setVisibility(View.VISIBLE);
                            holder.tv_average_fuel.setText(masterRecord.getAverage_fuel()+" "+PreferenceManager.getDefaultSharedPreferences(context)
                                    .getString("fuel_eff", "升/百公里")+" → "+decimalFormat.format(masterRecord.getAverage_money())+"元/"+PreferenceManager.getDefaultSharedPreferences(context)
                                    .getString("length_unit", "公里"));
                            holder.iv_error.setVisibility(View.GONE);

                        }else {
                            holder.tr_fuel.setVisibility(View.VISIBLE);
                            holder.tv_average_fuel.setText("0"+" "+PreferenceManager.getDefaultSharedPreferences(context)
                                    .getString("fuel_eff", "升/百公里"));
                            holder.iv_error.setVisibility(View.VISIBLE);
                        }
                    }


                    //设置油量信息
                    if(masterRecord.getFuel_type().equals("CNG压缩天然气")) {
                        holder.tv_fuel.setText(masterRecord.getFuel_type()+"（"+ masterRecord.getLitre()+"方" +"）");
                    }
                    //LNG液化天然气
                    else if(masterRecord.getFuel_type().equals("LNG液化天然气")) {
                        holder.tv_fuel.setText(masterRecord.getFuel_type()+"（"+ masterRecord.getLitre()+"公斤" +"）");
                    }
                    else if(masterRecord.getFuel_type().equals("电动")) {
                        holder.tv_fuel.setText(masterRecord.getFuel_type()+"（"+ masterRecord.getLitre()+"度" +"）");
                    }
                    else {
                        holder.tv_fuel.setText(masterRecord.getFuel_type()+"（"+ masterRecord.getLitre()+"升" +"）");
                    }

                    //查询加油站名称
                    if(TextUtils.isEmpty(masterRecord.getStation_id())){
                        holder.tr_site.setVisibility(View.GONE);
                    }else {
                        Station station = LitePal.where("uuid = ?", masterRecord.getStation_id()).findFirst(Station.class);
                        if(station!=null){
                            if(station.getName().length()>14) {
                                holder.tv_site.setText(station.getName().substring(0, 14) + "…");
                            }else {
                                holder.tv_site.setText(station.getName());
                            }
                        }else {
                            holder.tr_site.setVisibility(View.GONE);
                        }
                    }

                    //设置加油加的里程数
                    final Master beforeFuelMasterRecord = DataUtils.getBeforeFuelMasterRecord(masterRecord.getCar_id(),masterRecord.getMileage(),masterRecord.getFuel_class());
                    if(beforeFuelMasterRecord!=null){
                        holder.add_mileage.setText("+ "+String.valueOf(masterRecord.getMileage()-beforeFuelMasterRecord.getMileage()) + " " + PreferenceManager.getDefaultSharedPreferences(context)
                                .getString("length_unit", "公里"));
                    }else {
                        holder.tr_addMileage.setVisibility(View.GONE);
                    }
                    break;
                }
                // Repair rows show a site instead of fuel data, and the name comes from the
                // MultiType rows linked by this record's uuid.
                case "repair":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.ic_main_menu_repair);
                    holder.tr_fuel.setVisibility(View.GONE);
                    holder.tr_averageFuel.setVisibility(View.GONE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_addMileage.setVisibility(View.GONE);
                    holder.tr_site.setVisibility(View.VISIBLE);

                    List<MultiType> multiTypes = LitePal.where("mr_uuid = ?",masterRecord.getUuid()).find(MultiType.class);
                    // No linked rows falls back to the record's type name; one row shows its name;
                    // more show the first name plus the count of the others, so three rows give
                    // first(+2).
                    if(multiTypes.size()==0){
                        holder.name.setText(masterRecord.getType_name());
                    }else if(multiTypes.size()>1){
                        holder.name.setText(multiTypes.get(0).getType_name()+"(+"+(multiTypes.size()-1)+")");
                    }else {
                        holder.name.setText(multiTypes.get(0).getType_name());
                    }
                    //查询维修点
                    if(TextUtils.isEmpty(masterRecord.getSite_id())){
                        holder.tr_site.setVisibility(View.GONE);
                    }else{
                        Site site = LitePal.where("uuid = ?",masterRecord.getSite_id()).findFirst(Site.class);
                        if(site !=null){
                            holder.tv_site.setText(site.getName());
                        }else {
                            holder.tr_site.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Same layout and lookups as repair, but with no linked MultiType rows the name
                // falls back to the fixed upkeep label instead of the record's type name.
                case "upkeep":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.ic_main_menu_upkeep);
                    holder.tr_fuel.setVisibility(View.GONE);
                    holder.tr_averageFuel.setVisibility(View.GONE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_addMileage.setVisibility(View.GONE);
                    holder.tr_site.setVisibility(View.VISIBLE);

                    List<MultiType> multiTypes = LitePal.where("mr_uuid = ?",masterRecord.getUuid()).find(MultiType.class);
                    if(multiTypes.size()==0){
                        holder.name.setText("保养");
                    }else if(multiTypes.size()>1){
                        holder.name.setText(multiTypes.get(0).getType_name()+"(+"+(multiTypes.size()-1)+")");
                    }else {
                        holder.name.setText(multiTypes.get(0).getType_name());
                    }
                    //查询维修点
                    if(TextUtils.isEmpty(masterRecord.getSite_id())){
                        holder.tr_site.setVisibility(View.GONE);
                    }else{
                        Site site = LitePal.where("uuid = ?",masterRecord.getSite_id()).findFirst(Site.class);
                        if(site !=null){
                            holder.tv_site.setText(site.getName());
                        }else {
                            holder.tr_site.setVisibility(View.GONE);
                        }
                    }

                    break;
                }
                // Charging rows follow the refuel layout, but the earlier record is found by car
                // and mileage only, with no fuel class.
                case "charge":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.ic_main_menu_charge);
                    holder.name.setText("充电");
                    holder.tr_fuel.setVisibility(View.VISIBLE);
                    holder.tr_site.setVisibility(View.VISIBLE);
                    holder.tr_averageFuel.setVisibility(View.VISIBLE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_addMileage.setVisibility(View.VISIBLE);


                    final Master beforeChargeMasterRecord = DataUtils.getBeforeChargeMasterRecord(masterRecord.getCar_id(),masterRecord.getMileage());
                    if (beforeChargeMasterRecord != null) {
                        holder.add_mileage.setText("+ "+String.valueOf(masterRecord.getMileage()-beforeChargeMasterRecord.getMileage()) + " " + PreferenceManager.getDefaultSharedPreferences(context)
                                .getString("length_unit", "公里"));
                    }else {
                        holder.tr_addMileage.setVisibility(View.GONE);
                    }


                    // The nonzero text uses fixed kWh-per-100 and yuan-per-kilometre units rather
                    // than the preferences; the zero text reads fuel_eff with a kWh default and
                    // shows the error icon.
                    if(masterRecord.getAverage_fuel()!=0.0f){
                        holder.tr_fuel.setVisibility(View.VISIBLE);
                        holder.tv_average_fuel.setText(masterRecord.getAverage_fuel()+"度/百公里 → "+decimalFormat.format(masterRecord.getAverage_money())+"元/公里");
                        holder.iv_error.setVisibility(View.GONE);

                    }else {
                        holder.tr_fuel.setVisibility(View.VISIBLE);
                        holder.tv_average_fuel.setText("0"+" "+PreferenceManager.getDefaultSharedPreferences(context)
                                .getString("fuel_eff", "度/百公里"));
                        holder.iv_error.setVisibility(View.VISIBLE);
                    }
                   // The amount is always shown in kWh (度), whatever the fuel type text is.
                   holder.tv_fuel.setText(masterRecord.getFuel_type()+"（"+ masterRecord.getLitre()+"度" +"）");

                //查询充电站名称
                    if(TextUtils.isEmpty(masterRecord.getStation_id())){
                        holder.tr_site.setVisibility(View.GONE);
                    }else {
                        Station station = LitePal.where("uuid = ?", masterRecord.getStation_id()).findFirst(Station.class);
                        if(station!=null){
                            if(station.getName().length()>14) {
                                holder.tv_site.setText(station.getName().substring(0, 14) + "…");
                            }else {
                                holder.tv_site.setText(station.getName());
                            }
                        }else {
                            holder.tr_site.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Reminder row: its date field holds display text rather than a date, so it is
                // shown as is and never parsed, and money is left blank.
                case "refuel_warn":
                {
                    holder.item_layout.setVisibility(View.VISIBLE);
                    holder.item_layout_month.setVisibility(View.GONE);
                    holder.imageView.setImageResource(R.drawable.refuel_warn);
                    holder.tr_fuel.setVisibility(View.VISIBLE);
                    holder.tr_averageFuel.setVisibility(View.GONE);
                    holder.tr_averageMoney.setVisibility(View.GONE);
                    holder.tr_site.setVisibility(View.GONE);

                    holder.name.setText(masterRecord.getType_name());
                    // Mileage is always shown here, even when zero, because the shared block below
                    // that would hide it is skipped for reminders.
                    holder.mileage.setText(String.valueOf(masterRecord.getMileage()) + " " + PreferenceManager.getDefaultSharedPreferences(context)
                                            .getString("length_unit", "公里"));
                    holder.tr_addMileage.setVisibility(View.GONE);


                    holder.money.setText("");
                    holder.date.setText(masterRecord.getDate());
                    holder.mileage.setVisibility(View.VISIBLE);
                    holder.iv_mileage.setVisibility(View.VISIBLE);

                    // A date text equal to today turns orange, one containing the overdue marker
                    // turns red, and any other keeps the colour restored at the start of the bind.
                    if(masterRecord.getDate().equals("今天")){
                        holder.date.setTextColor(context.getResources().getColor(R.color.colorOrange));
                    }else if(masterRecord.getDate().contains("已过")){
                        holder.date.setTextColor(context.getResources().getColor(R.color.colorRed));
                    }
                    holder.tv_fuel.setText(masterRecord.getFuel_type());

                    break;
                }
            }
            // The timeline connector above the first row and below the last row is hidden, so the
            // line starts and ends with the list; a one-row list hides both. INVISIBLE keeps their
            // space so rows stay aligned.
            if(position==0) {
                holder.line1.setVisibility(View.INVISIBLE);

            }else {
                holder.line1.setVisibility(View.VISIBLE);
            }

            //最后一行
            if(position==masterRecords.size()-1) {
                holder.line2.setVisibility(View.INVISIBLE);
            }else {
                holder.line2.setVisibility(View.VISIBLE);
            }

            // 获取日期时间
            SimpleDateFormat simpleFormat =
                    new SimpleDateFormat(" " + PreferenceManager.getDefaultSharedPreferences(context).getString("date_format", "yyyy.MM.dd"));
            //月
            boolean noMoneyandMileage = masterRecord.getClassify().equals("month")|(masterRecord.getClassify().equals("refuel_warn"));

            if (!noMoneyandMileage) {
                Calendar calendar_now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                // The record date is parsed and only its year is compared with now; the same year
                // uses the short month-day format, any other year the preference pattern.
                calendar.setTime(DateUtils.parseStringDate(masterRecord.getDate()));
                if(calendar_now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)){
                    holder.date.setText(dateFormat_toyear.format(DateUtils.parseStringDate(masterRecord.getDate())));
                }else {
                    holder.date.setText(simpleFormat.format(DateUtils.parseStringDate(masterRecord.getDate())));
                }

                // Zero mileage hides the text and its icon with INVISIBLE, keeping their space in
                // the row.
                if (masterRecord.getMileage() == 0) {
                    holder.mileage.setVisibility(View.INVISIBLE);
                    holder.iv_mileage.setVisibility(View.INVISIBLE);
                } else {
                    holder.mileage.setVisibility(View.VISIBLE);
                    holder.mileage.setText(String.valueOf(masterRecord.getMileage())+" "+PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("length_unit", "公里"));
                    holder.iv_mileage.setVisibility(View.VISIBLE);
                }
                //计算人民币
                if (masterRecord.getRel_money()==0) {
                    holder.money.setText("￥" + decimalFormat.format(masterRecord.getMoney()));
                } else {
                    holder.money.setText("￥" + decimalFormat.format(masterRecord.getRel_money()));
                }
                // Set on every bind because a reused holder would otherwise keep the previous
                // record's money colour.
                if(masterRecord.getClassify().equals("income")) {
                    holder.money.setTextColor(context.getResources().getColor(R.color.colorOrange));
                }else
                {
                    holder.money.setTextColor(context.getResources().getColor(R.color.colorMoney));
                }

            }
            // Attached on every row, but the header layout is visible only on month rows, so only
            // those can be tapped.
            holder.item_layout_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Intent intent = new Intent(context, PieChartActivity.class);
                    Calendar ca1 = Calendar.getInstance();
                    Calendar ca2 = Calendar.getInstance();
                    // Both calendars start from the record's date; one moves to day 1, the other
                    // to the month's actual last day, so a leap-year February ends on the 29th and
                    // a 30-day month on the 30th.
                    ca1.setTime(DateUtils.parseStringDate(masterRecord.getDate()));
                    ca2.setTime(DateUtils.parseStringDate(masterRecord.getDate()));
                    ca1.set(Calendar.DAY_OF_MONTH,1);
                    ca2.set(Calendar.DAY_OF_MONTH,ca2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    // Only the date part reaches the chart screen, as yyyy-MM-dd strings, along
                    // with the general chart type.
                    intent.putExtra("start_date", simpleFormat.format(ca1.getTime()));
                    intent.putExtra("end_date", simpleFormat.format(ca2.getTime()));
                    intent.putExtra("chart_type", "general");
                    context.startActivity(intent);
                }
            });


            // 点击事件
            holder.iv_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), "连续两次加满油之间计算车辆油耗!", Toast.LENGTH_LONG).show();
                }
            });



            // Deletion asks first; nothing changes in the database or the list unless the positive
            // button is pressed.
            holder.bt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("删除");
                    builder.setMessage("确定要删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // LitePal returns how many rows it deleted; only a positive count goes
                            // on to remove the linked MultiType rows, record the deletion and
                            // update the list.
                            int st = LitePal.delete(Master.class,masterRecord.getId());
                            if(st>0){
                                LitePal.deleteAll(MultiType.class, "mr_uuid = ?", masterRecord.getUuid());
                                // As on the show screens: the server copy goes too, or a DeleteObj waits.
                                if (UserUtil.check_login(context)) {
                                    DataSyncUtils.putUsrMr(context, UserUtil.getUserOpenid(context), masterRecord, "del");
                                } else {
                                    DeleteObj deleteObj = new DeleteObj();
                                    deleteObj.setUuid(masterRecord.getUuid());
                                    deleteObj.setType("mr");
                                    deleteObj.save();
                                }
                                // position is the value captured when this row was bound; the full
                                // refresh after the removal rebinds every row, so later rows get
                                // their new positions and the first and last connector lines are
                                // recomputed.
                                masterRecords.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                            }
                        }

                    });
                    // The negative button has no action of its own; the dialog just closes.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            });

            //注册点击事件
            if(mOnItemClickListener != null){
                holder.itemLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Passes the bind-time position, which refers to the row's place in
                        // masterRecords.
                        mOnItemClickListener.onItemClick(v, position);
                    }
                });
            }

            if(mOnItemLongClickListener!=null){
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnItemLongClickListener.onItemLongClick(view,position);
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            }
    }

    @Override
    public int getItemCount() {
        return masterRecords.size();
    }




}
