/*
 * Binds a list of RecMessage into rows of the listview_item_message layout, each showing a title,
 * a short intro, a date, an icon picked by class id and an unread red dot. getView reuses the row
 * it is given or inflates a new one, then looks up its child views again on every call. The date
 * is formatted according to how many whole days separate the message time from now.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.RecMessage;
import com.brirorel.carbuddy.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private List<RecMessage> listitem;

    private Context context;

    public MessageAdapter(Context context , List<RecMessage> listitem) {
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
        // Inflating without a parent means the layout's root layout_ attributes are not applied;
        // the ListView gives the row its own layout params.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message,null);
        }
        TextView title = convertView.findViewById(R.id.message_title);
        TextView date = convertView.findViewById(R.id.message_date);
        TextView info = convertView.findViewById(R.id.message_info);
        ImageView icon = convertView.findViewById(R.id.message_ico);
        ImageView reddot = convertView.findViewById(R.id.reddot);

        RecMessage message = listitem.get(position);

        title.setText(message.getTitle());
        //日期显示，显示规则为
        // 当天 / 前一天为 HH:mm
        // 一年内 MM-dd
        // 一年以上 yyyy-MM-dd HH:mm

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date cur = Calendar.getInstance().getTime();

        // Integer division by 86,400,000 ms truncates to whole days: a message 47 hours old gives
        // 1 and shows HH:mm, while one 49 hours old gives 2 and shows MM-dd. A time in the future
        // gives 0 or less and also falls into the HH:mm branch.
        long days = (cur.getTime() - DateUtils.parseStringDate(message.getDate_time()).getTime())/(1000*60*60*24);
        if(days <= 1){
            date.setText(timeFormat.format(DateUtils.parseStringDate(message.getDate_time())));

        }else if(days < 365){
            date.setText(monthDayFormat.format(DateUtils.parseStringDate(message.getDate_time())));
        }else {
            date.setText(fullFormat.format(DateUtils.parseStringDate(message.getDate_time())));

        }

        info.setText(message.getIntro());


        // Only class_id 0 and 3 have their own icons; every other value gets the default icon.
        if(message.getClass_id() == 0){
            icon.setImageResource(R.drawable.ic_dayprice);
        }else if (message.getClass_id() == 3){
            icon.setImageResource(R.drawable.ic_question);
        }else {
            icon.setImageResource(R.drawable.ic_mdrivro);
        }

        // The dot is shown only when process is 0, and it is set to GONE in every other case so
        // that a recycled row does not keep a dot from the message it showed before.
        if(message.getProcess() == 0){
            reddot.setVisibility(View.VISIBLE);

        }else {
            reddot.setVisibility(View.GONE);

        }

        return convertView;
    }
}
