package com.brirorel.carbuddy.model;

import com.brirorel.carbuddy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner item: a drawable and its title.
 */
public class DataBean {
    private int imageRes;
    private String title;

    public DataBean(int imageRes, String title) {
        this.imageRes = imageRes;
        this.title = title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public static List<DataBean> getTestData() {
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean(R.drawable.vip_banner_1, "数据云同步"));
        list.add(new DataBean(R.drawable.vip_banner_2, "报表导出"));
        list.add(new DataBean(R.drawable.vip_banner_3, "免广告"));
        return list;
    }
}
