/*
 * Builds list rows for car brands backed by a caller-supplied list, drawing each logo from the app
 * assets and showing a letter header row above the first brand of each run of equal first letters.
 * The header logic compares each row only with the row before it, so the list is expected to be
 * grouped by first letter. getPositionForSection lets a caller jump to the first row of a given
 * letter.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.CarBrand;
import com.brirorel.carbuddy.utils.AssetsUtils;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter {

	private Context context;
	private List<CarBrand> listitem;

	public CarBrandAdapter(Context context, List<CarBrand> listitem) {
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
			// Inflated once per recycled view; the header visibility below is always set again for
			// positions where it can change, because a reused row may carry the previous state.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_brand, null);
		}

		TableRow letterRow = convertView.findViewById(R.id.letter_row);
		TextView firstLetterTV = convertView.findViewById(R.id.first_letter);
		ImageView iv = convertView.findViewById(R.id.listitem_iv);
		TextView tv = convertView.findViewById(R.id.listitem_tv);

		CarBrand carBrand = listitem.get(position);
		
		iv.setImageBitmap(AssetsUtils.getAssetsBitmap(convertView.getContext(), carBrand.getLogo()));
		tv.setText(carBrand.getName());

		// For first letters A, A, B, the headers show at positions 0 and 2 and are hidden at
		// position 1.
		if (position == 0) {
			letterRow.setVisibility(View.VISIBLE);
			firstLetterTV.setText(carBrand.getFirstletter());
		} else {
			CarBrand previousBrand = listitem.get(position - 1);
			if (previousBrand != null) {
				if (!carBrand.getFirstletter().equals(previousBrand.getFirstletter())) {
					letterRow.setVisibility(View.VISIBLE);
					firstLetterTV.setText(carBrand.getFirstletter());
				} else {
					letterRow.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Linear scan that returns the first index whose first letter equals section, or -1 when no
	 * brand starts with it; with grouped data that index is the header row of the group.
	 */
	public int getPositionForSection(String section) {
		for (int i = 0; i < getCount(); i++) {
			if (listitem.get(i).getFirstletter().equals(section)) {
				return i;
			}
		}

		return -1;
	}

}
