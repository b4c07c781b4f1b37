/*
 * Builds one list row per fuel statistic entry, showing a label, total money, total volume with a
 * volume suffix, and the average, lowest and highest consumption. The consumption unit comes from
 * the "fuel_eff" entry in the default shared preferences, falling back to a fixed unit text when
 * unset, so changing that setting changes the unit shown the next time rows are bound.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.FuelStat;

import java.util.List;

public class FuelStatAdapter extends BaseAdapter {

	private Context context;
	private List<FuelStat> listitem;

	public FuelStatAdapter(Context context, List<FuelStat> listitem) {
		this.context = context;
		this.listitem = listitem;
	}

	@Override
	public int getCount() {
		return listitem.size();
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_fuel, null);
		}

		TextView labelTV = convertView.findViewById(R.id.fuel_label);
		TextView feeTV = convertView.findViewById(R.id.tv_s_fuel_money);
		TextView capTV = convertView.findViewById(R.id.tv_s_fuel);
		TextView avgFuelTV = convertView.findViewById(R.id.tv_average_fuel);
		TextView minFuelTV = convertView.findViewById(R.id.tv_average_fuel_min);
		TextView maxFuelTV = convertView.findViewById(R.id.tv_average_fuel_max);

		FuelStat item = listitem.get(position);
		labelTV.setText(item.getFuel_label());
		feeTV.setText(item.getS_money());
		// The volume always gets the same fixed suffix, while the consumption unit below follows
		// the user preference.
		capTV.setText(item.getS_capacity() + "升");
		// The preference is looked up once per value; all three consumption fields share the same
		// unit string, so an average of 7.5 with the default unit is shown as the number followed
		// by that unit text.
		avgFuelTV.setText(item.getAverage_fuel() + PreferenceManager.getDefaultSharedPreferences(context).getString("fuel_eff", "升/100公里"));
		minFuelTV.setText(item.getMin_average_fuel() + PreferenceManager.getDefaultSharedPreferences(context).getString("fuel_eff", "升/100公里"));
		maxFuelTV.setText(item.getMax_average_fuel() + PreferenceManager.getDefaultSharedPreferences(context).getString("fuel_eff", "升/100公里"));
		return convertView;
	}

}
