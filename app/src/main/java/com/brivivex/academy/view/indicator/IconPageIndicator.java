/*
 * Shows one icon per ViewPager page in a horizontally scrolling row and marks the current page's
 * icon as selected. setViewPager registers this view as the pager's single page-change listener,
 * rebuilds the row from the pager's adapter, which must implement IconPagerAdapter, and then
 * selects the pager's current item. Every page event is passed on to the listener set through
 * setOnPageChangeListener, so callers that need page events must register them here rather than on
 * the pager.
 */
package com.brivivex.academy.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 每页一个图标的页面指示器, 当前页的图标处于选中状态. 页面切换事件转给setOnPageChangeListener设置的监听器.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mIconsLayout;
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // All icons go into this one child, because a HorizontalScrollView holds a single direct
        // child.
        mIconsLayout = new LinearLayout(context);
        addView(mIconsLayout);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.setOnPageChangeListener(this);
        mIconsLayout.removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(adapter.getIconResId(i));
            mIconsLayout.addView(view);
        }
        // Called directly so the starting page is marked before any swipe, and the listener also
        // receives this position.
        onPageSelected(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            mIconsLayout.getChildAt(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
