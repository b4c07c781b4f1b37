/*
 * Shows each FuelType's name in a one-line platform row; counting and row reuse come from
 * ListItemAdapter.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirorel.carbuddy.model.FuelType;

import java.util.List;

/**
 * Lists the fuel types by name.
 */
public class FuelTypeAdapter extends ListItemAdapter<FuelType> {

    public FuelTypeAdapter(Context context, List<FuelType> listitem) {
        super(context, listitem);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The row is recycled or inflated, and the name is set on every call, since a recycled row
        // still shows an earlier item.
        convertView = row(convertView, viewGroup, android.R.layout.simple_list_item_1);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(listitem.get(i).getName());
        return convertView;
    }
}
