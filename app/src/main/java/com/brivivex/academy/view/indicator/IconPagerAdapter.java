/*
 * The pager's adapter must implement this, because IconPageIndicator casts it.
 */
package com.brivivex.academy.view.indicator;

/**
 * 给IconPageIndicator提供每一页的图标.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
