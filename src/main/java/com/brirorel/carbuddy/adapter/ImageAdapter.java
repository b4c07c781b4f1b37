/*
 * Banner adapter that shows each DataBean's drawable in the page's image view.
 */
package com.brirorel.carbuddy.adapter;

import com.brirorel.carbuddy.model.DataBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages, one picture each.
 */
public class ImageAdapter extends BannerImageAdapter<DataBean> {

    public ImageAdapter(List<DataBean> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
        // The picture is set straight from its resource id, once per bind.
        holder.imageView.setImageResource(data.getImageRes());
    }
}
