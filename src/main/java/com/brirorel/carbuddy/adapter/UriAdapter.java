/*
 * RecyclerView adapter that shows image file names as 100×100 centre-cropped thumbnails, loaded by
 * Glide from an img folder under the path given by FileUtils.getSDPath(). An optional click
 * listener receives the tapped view and its position. currentPosition is only stored and returned
 * for the caller and plays no part in binding.
 */
package com.brirorel.carbuddy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.utils.FileUtils;

import java.util.List;

public class UriAdapter extends RecyclerView.Adapter<UriAdapter.UriViewHolder> {

    private List<String> mImgNames;
    private Context context;
    /**
     * Written and read only through setCurrentPosition and getCurrentPosition; binding never reads
     * it.
     */
    private int currentPosition;

    public UriAdapter(Context context,List<String> imgNames){

        this.mImgNames = imgNames;
        this.context = context;
    }


    static class UriViewHolder extends RecyclerView.ViewHolder {
         private ImageView iv_photo;
        UriViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, while
        // leaving it to RecyclerView to attach the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uri_item,parent,false);
        return new UriViewHolder(view);
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setCurrentPosition(int position){
        this.currentPosition = position;
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    @Override
    public void onBindViewHolder(UriViewHolder holder, final int position) {

        // 以100x100缩略图加载，且不做缓存

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // With the memory cache skipped and no disk cache, every bind decodes the file again, so a
        // file rewritten under the same name shows its current content. override(100,100) sizes
        // the decode to the thumbnail rather than to the full image.
        Glide.with(context).
                load(FileUtils.getSDPath()+"/carbuddy/img/"+mImgNames.get(position)).
                apply(options).
                override(100,100).
                centerCrop().
                into(holder.iv_photo);

        // The listener is attached only when one has been set before this bind; rows bound earlier
        // pick it up only once they are bound again.
        if (mOnItemClickListener != null){
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving 0 items.
        return mImgNames == null ? 0:mImgNames.size();
    }
}
