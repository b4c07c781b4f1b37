package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirorel.carbuddy.model.MultiType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists the line items of a repair or upkeep bill: item name and amount.
 */
public class MultiTypeShowAdapter extends BaseAdapter {

    private Context context;
    private List<MultiType> listitem;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public MultiTypeShowAdapter(Context context, List<MultiType> listitem) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        MultiType multiType = listitem.get(i);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(multiType.getType_name());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("￥" + decimalFormat.format(multiType.getMoney()));
        return convertView;
    }
}
