/*
 * Shows each line item of a repair or upkeep bill as its name over its amount, in a two-line
 * platform row.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirorel.carbuddy.model.MultiType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists the line items of a repair or upkeep bill: item name and amount.
 */
public class MultiTypeShowAdapter extends ListItemAdapter<MultiType> {

    /**
     * Always two decimals: 12.5 shows as "12.50" and 200 as "200.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public MultiTypeShowAdapter(Context context, List<MultiType> listitem) {
        super(context, listitem);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // simple_list_item_2 gives text1 for the name and text2 for the amount, prefixed with a
        // currency sign.
        convertView = row(convertView, viewGroup, android.R.layout.simple_list_item_2);
        MultiType multiType = listitem.get(i);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(multiType.getType_name());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("￥" + decimalFormat.format(multiType.getMoney()));
        return convertView;
    }
}
