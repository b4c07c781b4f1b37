/*
 * Builds the rows of the "more" menu from maps, each row an icon and a title in the item_more
 * layout.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorel.carbuddy.R;

import java.util.List;
import java.util.Map;

/**
 * Menu rows of the "more" page; each map holds "image" (a drawable id) and "title".
 */
public class MoreAdapter extends ListItemAdapter<Map<String, Object>> {

    public MoreAdapter(Context context, List<Map<String, Object>> listitem) {
        super(context, listitem);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Recycled rows are reused, so both icon and title are set each time.
        convertView = row(convertView, viewGroup, R.layout.item_more);
        // The "image" value must be an Integer drawable id and "title" a String, or the casts
        // below throw.
        Map<String, Object> item = listitem.get(i);
        ((ImageView) convertView.findViewById(R.id.item_more_icon)).setImageResource((Integer) item.get("image"));
        ((TextView) convertView.findViewById(R.id.item_more_title)).setText((String) item.get("title"));
        return convertView;
    }
}
