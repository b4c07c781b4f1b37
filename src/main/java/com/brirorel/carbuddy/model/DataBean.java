/*
 * Holds one banner picture as a drawable resource id; getTestData builds the three fixed banner
 * items.
 */
package com.brirorel.carbuddy.model;

import com.brirorel.carbuddy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner item: a drawable.
 */
public class DataBean {
    private int imageRes;

    public DataBean(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public static List<DataBean> getTestData() {
        // A new list is built on each call, in the order banner 1, 2, 3.
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean(R.drawable.vip_banner_1));
        list.add(new DataBean(R.drawable.vip_banner_2));
        list.add(new DataBean(R.drawable.vip_banner_3));
        return list;
    }
}
