/*
 * Lists the preset report ranges in single-choice rows, checking the one whose selected flag is
 * set.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.brirorel.carbuddy.model.ReportFilter;

import java.util.List;

/**
 * Lists the report date ranges, with a check mark on the one in use.
 */
public class ReportFilterAdapter extends ListItemAdapter<ReportFilter> {

    public ReportFilterAdapter(Context context, List<ReportFilter> listitem) {
        super(context, listitem);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        convertView = row(convertView, viewGroup, android.R.layout.simple_list_item_single_choice);
        CheckedTextView name = convertView.findViewById(android.R.id.text1);
        name.setText(listitem.get(i).getName());
        // The mark is drawn from the flag on each getView, so moving it needs the flags changed
        // and the list redrawn.
        name.setChecked(listitem.get(i).isSelected());
        return convertView;
    }
}
