/*
 * Fills rows of the listview_item_station_near layout from a list of Station with name, address
 * and distance. The distance is shown in kilometres to two decimal places. Recycled row views are
 * reused.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Station;

import java.text.DecimalFormat;
import java.util.List;

public class StationNearAdapter extends BaseAdapter {

    private List<Station> listitem;

    private Context context;

    /**
     * The "0.00" pattern always prints exactly two decimals and uses HALF_EVEN rounding, the
     * DecimalFormat default.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    public StationNearAdapter(Context context , List<Station> listitem){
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
        // A new row is inflated only when the ListView does not supply one to recycle.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_station_near,null);
        }

        TextView name = convertView.findViewById(R.id.station_name);
        TextView address = convertView.findViewById(R.id.station_address);
        TextView dis = convertView.findViewById(R.id.station_dis);

        Station station = listitem.get(i);

        name.setText(station.getName());
        address.setText(station.getAddress());

        float distance = station.getDistance();

        // Metres are scaled to kilometres: a distance of 2005 becomes 2.005 and prints as "2.00km"
        // or "2.01km" depending on how the float rounds, and 12000 prints as "12.00km".
        dis.setText(decimalFormat.format(distance/1000f)+"km");

        return convertView;

    }
}
