package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brirorel.carbuddy.model.ReportFilter;

import java.util.List;

/**
 * Lists the report date ranges, with a check mark on the one in use.
 */
public class ReportFilterAdapter extends BaseAdapter {

    private Context context;
    private List<ReportFilter> listitem;

    public ReportFilterAdapter(Context context, List<ReportFilter> listitem) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, viewGroup, false);
        }
        CheckedTextView name = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        name.setText(listitem.get(i).getName());
        name.setChecked(listitem.get(i).isSelected());
        return convertView;
    }
}
