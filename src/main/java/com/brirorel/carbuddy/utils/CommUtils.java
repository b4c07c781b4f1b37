package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommUtils {

    /**
     * Joins the items with sep; an empty list gives "".
     */
    public static String listToString(List<String> list, String sep) {
        return TextUtils.join(sep, list);
    }

    /**
     * Splits s at sep into a list that may be changed; an empty or null s gives an empty list.
     */
    public static List<String> stringToList(String s, String sep) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            list.addAll(Arrays.asList(s.split(sep)));
        }
        return list;
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Sizes a ListView to the height of all its rows, so it can sit inside a ScrollView.
     */
    public static void setListViewHeightBasedOnChildren(Context context, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
