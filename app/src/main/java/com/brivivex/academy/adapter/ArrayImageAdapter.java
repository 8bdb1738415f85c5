/*
 * Pager adapter that gives each URL in imgList its own zoomable ScrollImageView page. Each image
 * is loaded through the shared ImageLoader with the application's display options. instantiateItem
 * adds the page view to the container and returns that view as the page key, and destroyItem
 * removes it again.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.view.ScrollImageView;

import java.util.List;

/**
 * 全屏图片浏览, 每页一张可缩放的图片.
 */
public class ArrayImageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference. Changes to the list must be followed by notifyDataSetChanged before the
     * pager sees them.
     */
    private List<String> imgList;

    public ArrayImageAdapter(Context context, List<String> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the very view it added as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScrollImageView imageView = new ScrollImageView(context);
        ImageLoader.getInstance().displayImage(imgList.get(position), imageView,
                AcademyApplication.getInstance().getOptions());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
