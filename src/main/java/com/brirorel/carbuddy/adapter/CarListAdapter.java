/*
 * Builds list rows for the user's cars, each showing a logo, name and model text, plus a marker on
 * the car whose uuid matches the "sel_car_id" entry in the "data" shared preferences. The marker
 * is worked out again on every getView, so a change to the preference shows once the list redraws.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.utils.AssetsUtils;

import java.util.List;

public class CarListAdapter extends BaseAdapter {

	private Context context;
	private List<Car> listitem;
	/**
	 * Reassigned from the view's context on each getView instead of being set in the constructor.
	 */
	private SharedPreferences pref;

	public CarListAdapter(Context context, List<Car> listitem) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_car, null);
		}

		// Read on every bind so that the default-car marker reflects the current stored selection.
		pref = convertView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);

		ImageView iv = convertView.findViewById(R.id.listitem_iv);
		TextView tv = convertView.findViewById(R.id.car_name);
		TextView typetv = convertView.findViewById(R.id.car_brand);
		TextView defaultTv = convertView.findViewById(R.id.tv_defaultcar);

		Car c = listitem.get(position);

		if (c.getLogo() != null) {
			String logoString = c.getLogo();
			// car type 0 uses .png logos
			if (c.getCar_type() == 0 && logoString.contains(".jpg")) {
				// For example, "brand.jpg" becomes "brand.png" for a car of type 0, while other
				// types keep the name as stored.
				logoString = logoString.replace(".jpg", ".png");
			}

			iv.setImageBitmap(AssetsUtils.getAssetsBitmap(convertView.getContext(), logoString));
		} else {
			// Cars without a logo path fall back to the bundled app drawable instead of an asset.
			iv.setImageResource(R.drawable.logo);
		}

		tv.setText(c.getName());
		// A missing model shows a fixed placeholder text instead of an empty label.
		if (c.getBrand_type() == null) {
			typetv.setText("未设置车辆车型");
		} else {
			typetv.setText(c.getBrand_type());
		}

		// Visibility is set in both branches because a recycled row may still show the marker from
		// another car.
		if (c.getUuid().equals(pref.getString("sel_car_id", ""))) {
			defaultTv.setVisibility(View.VISIBLE);
		} else {
			defaultTv.setVisibility(View.GONE);
		}

		return convertView;
	}

}
