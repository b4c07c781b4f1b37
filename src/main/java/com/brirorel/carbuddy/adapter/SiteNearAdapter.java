/*
 * Binds a list of Site into rows of the listview_item_site_near layout showing name, address and
 * distance. The distance is converted to kilometres and printed with two decimals. Each row reuses
 * the recycled view when there is one.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Site;

import java.text.DecimalFormat;
import java.util.List;

public class SiteNearAdapter extends BaseAdapter {

    private List<Site> listitem;

    private Context context;

    /**
     * DecimalFormat rounds HALF_EVEN by default and keeps at least one integer digit, so 0.5 km
     * prints as "0.50".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    public SiteNearAdapter(Context context , List<Site> listitem){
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
        // A view handed back by the ListView is refilled in place; only a missing one is inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_site_near,null);
        }

        TextView name = convertView.findViewById(R.id.site_name);
        TextView address = convertView.findViewById(R.id.site_address);
        TextView dis = convertView.findViewById(R.id.site_dis);

        Site site = listitem.get(i);

        name.setText(site.getName());
        address.setText(site.getAddress());

        float distance = site.getDistance();

        // The stored distance is divided by 1000 before the km suffix is added, so it is treated
        // as metres: 1234.5 gives 1.2345 and shows "1.23km", while 850 shows "0.85km".
        dis.setText(decimalFormat.format(distance/1000f)+"km");

        return convertView;
    }
}
