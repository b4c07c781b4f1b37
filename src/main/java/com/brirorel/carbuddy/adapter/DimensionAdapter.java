package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirorel.carbuddy.model.Dimension;

import java.util.List;

/**
 * Lists the names of one kind of dimension (expend, income, upkeep, repair, payment, cause).
 */
public class DimensionAdapter extends BaseAdapter {

    private Context context;
    private List<Dimension> listitem;

    public DimensionAdapter(Context context, List<Dimension> listitem) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(listitem.get(i).getName());
        return convertView;
    }
}
