/*
 * Lists Warn reminders, each due either at a mileage or on a date, with a name, icons for category
 * and type, the due value, and a remaining or overdue text coloured by urgency. Mileage reminders
 * are compared with the last Master record for the same car from DataUtils. Date reminders are
 * compared with the current time in whole days. The unit text comes from the "length_unit" default
 * preference, falling back to "公里". The remaining-text colour from the layout is saved as the row
 * tag when the row is inflated and restored on every bind.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.Warn;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class WarnListAdapter extends BaseAdapter {


    private List<Warn> listitem;

    private Context context;


    public WarnListAdapter(Context context , List<Warn> listitem){
        this.context = context;
        this.listitem = listitem;
    }


    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int i) {
        return listitem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_warn,null);
            // The remaining-distance text's own colour, for rows that are not yet due.
            convertView.setTag(((TextView) convertView.findViewById(R.id.item_tv_lmileage)).getTextColors());
        }
        TextView tname = convertView.findViewById(R.id.item_tv_name);
        TextView tmileage = convertView.findViewById(R.id.item_tv_mileage);
        TextView tlmileage = convertView.findViewById(R.id.item_tv_lmileage);
        // Restoring the layout colour first means a recycled row that was red or orange starts
        // neutral; only the due and overdue branches recolour it.
        tlmileage.setTextColor((ColorStateList) convertView.getTag());

        ImageView iimageview = convertView.findViewById(R.id.item_iv_img);

        ImageView iwarn = convertView.findViewById(R.id.iv_warn_type);

        Warn warn = listitem.get(i);

        tname.setText(warn.getType_name());
        // classfy 1 gets the upkeep icon; any other value gets the expense icon.
        if(warn.getClassfy() == 1){
            iimageview.setImageResource(R.drawable.upkeep_warn);
        }else{
            iimageview.setImageResource(R.drawable.expend_warn);
        }

        // warn_type 1 marks a mileage reminder; every other value is treated as a date reminder.
        if(warn.getWarn_type() == 1){
            iwarn.setImageResource(R.drawable.ic_mileage3);
            tmileage.setText(String.valueOf(warn.getWarn_mileage())+PreferenceManager.getDefaultSharedPreferences(convertView.getContext()).getString("length_unit","公里"));

            Master master = DataUtils.getLastMasterRecord(warn.getCar_id());
            if(master != null){
                // Example with a reminder at 10000: a last reading of 9200 shows "还有800" plus the
                // unit, 10000 shows "今天" in orange, and 10500 shows "已过500" in red.
                if((warn.getWarn_mileage() - master.getMileage()) > 0){
                    tlmileage.setText("还有"+String.valueOf(warn.getWarn_mileage() - master.getMileage())+ PreferenceManager.getDefaultSharedPreferences(convertView.getContext()).getString("length_unit","公里"));
                }else if((warn.getWarn_mileage() - master.getMileage()) == 0){
                    tlmileage.setText("今天");
                    tlmileage.setTextColor(convertView.getResources().getColor(R.color.colorOrange));
                }else{
                    tlmileage.setText("已过"+String.valueOf(master.getMileage() - warn.getWarn_mileage())+ PreferenceManager.getDefaultSharedPreferences(convertView.getContext()).getString("length_unit","公里"));
                    tlmileage.setTextColor(convertView.getResources().getColor(R.color.colorRed));
                }
            }else {
                // With no reading for the car there is nothing to compare with, so the text is
                // cleared instead of keeping a recycled row's value.
                tlmileage.setText("");
            }
        }else{
            iwarn.setImageResource(R.drawable.ic_date5);


            tmileage.setText(warn.getWarn_date());

            Calendar now = Calendar.getInstance();

            // The elapsed time is truncated to whole days: 30 hours ago gives 1 and shows "已过1天"
            // in red, while under 24 hours gives 0 and shows "今天" in the restored default colour.
            if(DateUtils.parseToDate(warn.getWarn_date()).before(now.getTime())){
                long day = (now.getTime().getTime() - DateUtils.parseToDate(warn.getWarn_date()).getTime())/(24 * 60 * 60 * 1000);
                if((day) == 0){
                    tlmileage.setText("今天");

                }else{
                    tlmileage.setText("已过"+ String.valueOf(day)+"天");
                    tlmileage.setTextColor(convertView.getResources().getColor(R.color.colorRed));
                }
            }

            // For a future date the truncation works the same way: 47 hours ahead gives 1 and
            // shows "剩余1天", and under 24 hours gives "今天"; neither case changes the colour.
            if(DateUtils.parseToDate(warn.getWarn_date()).after(now.getTime())){

                long day = (DateUtils.parseToDate(warn.getWarn_date()).getTime() - now.getTime().getTime()) /(24 * 60 * 60 * 1000);

                if(day == 0){
                    tlmileage.setText("今天");

                }else{
                    tlmileage.setText("剩余"+String.valueOf(day)+"天");
                }

            }

        }
        return convertView;

    }
}
