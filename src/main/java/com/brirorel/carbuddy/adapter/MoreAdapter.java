package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorel.carbuddy.R;

import java.util.List;
import java.util.Map;

/**
 * Menu rows of the "more" page; each map holds "image" (a drawable id) and "title".
 */
public class MoreAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> listitem;

    public MoreAdapter(Context context, List<Map<String, Object>> listitem) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more, viewGroup, false);
        }
        Map<String, Object> item = listitem.get(i);
        ((ImageView) convertView.findViewById(R.id.item_more_icon)).setImageResource((Integer) item.get("image"));
        ((TextView) convertView.findViewById(R.id.item_more_title)).setText((String) item.get("title"));
        return convertView;
    }
}
