/*
 * Tells a GridLayoutManager how many columns each position covers. With spanCount 3, the footer
 * spans all three columns and sits on a row by itself, while every other item takes one cell.
 */
package com.brivivex.academy.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;

import com.brivivex.academy.adapter.RecyclerFooterAdapter;

/**
 * 网格中底部加载行占满一整行, 其余每项占一格.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final RecyclerFooterAdapter adapter;
    private final int spanCount;

    public HeaderSpanSizeLookup(RecyclerFooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isFooter(position) ? spanCount : 1;
    }
}
