/*
 * Grid adapter whose cells are ImageViews built in code rather than inflated. Each cell is a
 * square of itemPx by itemPx and crops its image to fill it. Every bind starts an ImageLoader load
 * of that cell's URI with the application's display options.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;

import java.util.List;

/**
 * 图片网格适配器, 每格为itemPx大小的正方形图片 (本地 file:// 或网络地址).
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> uris;
    /**
     * Cell edge in pixels, used for both the width and the height.
     */
    private int itemPx;

    public ImageAdapter(Context context, List<String> uris, int itemPx) {
        this.context = context;
        this.uris = uris;
        this.itemPx = itemPx;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view can be cast because this adapter only ever returns ImageViews. Size and
        // scale type are set once, when a view is created, and kept on reuse.
        ImageView imageView = (ImageView) view;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemPx, itemPx));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(uris.get(position), imageView,
                AcademyApplication.getInstance().getOptions());
        return imageView;
    }
}
