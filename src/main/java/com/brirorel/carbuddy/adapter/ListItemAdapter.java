package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * What the plain list adapters share: their rows come from a list, one row layout each.
 */
abstract class ListItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> listitem;

    ListItemAdapter(Context context, List<T> listitem) {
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

    /** The row to fill: convertView, or a new one of the given layout. */
    protected View row(View convertView, ViewGroup viewGroup, int layout) {
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, viewGroup, false);
    }
}
