/*
 * Builds list rows for car model variants, each with its name and a year label, and shows the year
 * header row above the first entry of each run of equal years. As with grouping by letter, each
 * row is compared only with its predecessor, so entries should already be sorted or grouped by
 * year.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.CarType;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CarType> listitem;

	public CarTypeAdapter(Context context, List<CarType> listitem) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_car_type, null);
		}

		TextView tvName = convertView.findViewById(R.id.listitem_tv);
		TextView yearName = convertView.findViewById(R.id.type_year);
		TableRow trRow = convertView.findViewById(R.id.year_row);

		CarType type = listitem.get(position);
		tvName.setText(type.getName());
		// A fixed suffix is appended to the year, so a year of 2020 is shown with that suffix
		// directly after the digits.
		yearName.setText(type.getYear() + "款");

		if (position == 0) {
			trRow.setVisibility(View.VISIBLE);
		} else {
			CarType previousType = listitem.get(position - 1);
			if (previousType != null) {
				// Years 2019, 2019, 2020 give a visible header at positions 0 and 2 and a hidden
				// one at position 1; equals means a null year here would throw.
				if (!type.getYear().equals(previousType.getYear())) {
					trRow.setVisibility(View.VISIBLE);
				} else {
					trRow.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

}
