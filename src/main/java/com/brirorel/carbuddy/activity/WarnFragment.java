/*
 * Shows the reminders of the car selected in the "data" preferences; refreshData rereads that id
 * and queries Warn rows by car_id when the view is created and each time the tab is shown again.
 */
package com.brirorel.carbuddy.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.adapter.WarnListAdapter;
import com.brirorel.carbuddy.model.Warn;

import org.litepal.LitePal;

/**
 * Warn tab: the reminders of the selected car ("data" pref sel_car_id).
 */
public class WarnFragment extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View warnView = inflater.inflate(R.layout.activity_simple_list, container, false);
        ((Toolbar) warnView.findViewById(R.id.toolbar)).setTitle(R.string.title_warn);
        // Kept for refreshData, which onHiddenChanged calls after creation.
        listView = warnView.findViewById(R.id.simple_list);
        refreshData();
        return warnView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The selected car may have changed in History meanwhile.
        if (!hidden) {
            refreshData();
        }
    }

    public void refreshData() {
        // The fallback is used when no car has been selected; the query then matches only rows
        // with that same car_id.
        String car_id = getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", "");
        // A new adapter is set on each call, so the list shows the rows as they are now.
        listView.setAdapter(new WarnListAdapter(getContext(), LitePal.where("car_id = ?", car_id).find(Warn.class)));
    }
}
