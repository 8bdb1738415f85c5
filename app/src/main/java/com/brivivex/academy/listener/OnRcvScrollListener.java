/*
 * Finds the first and last visible adapter positions of a RecyclerView and reports them to
 * subclass callbacks. Each scroll step recomputes them and calls onTouchMove, including whether
 * more content lies below. Coming to rest recomputes them again and calls onBottom. The two
 * position fields are scratch state, overwritten before every callback.
 */
package com.brivivex.academy.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView滚动监听: 滚动中回调onTouchMove, 停止滚动时回调onBottom.
 * 支持StaggeredGridLayoutManager和LinearLayoutManager (含GridLayoutManager).
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    private int firstVisibleItem, lastVisibleItem;

    private void computePositions(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // Staggered grids report one position per span. The overall first is the smallest
            // value and the last is the largest: firsts {3, 1} and lasts {8, 10} give 1 and 10.
            int[] first = manager.findFirstVisibleItemPositions(null);
            int[] last = manager.findLastVisibleItemPositions(null);
            firstVisibleItem = first[0];
            lastVisibleItem = last[0];
            for (int i = 1; i < first.length; i++) {
                firstVisibleItem = Math.min(firstVisibleItem, first[i]);
                lastVisibleItem = Math.max(lastVisibleItem, last[i]);
            }
        } else {
            // Any other layout manager must be a LinearLayoutManager or a subclass of it, or this
            // cast fails.
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            firstVisibleItem = manager.findFirstVisibleItemPosition();
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        computePositions(layoutManager);
        // canScrollVertically(1) becomes false once the list cannot move any further down.
        onTouchMove(recyclerView.canScrollVertically(1), firstVisibleItem, lastVisibleItem,
                layoutManager.getItemCount(), layoutManager.getChildCount());
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging and settling states are ignored. Only the return to idle triggers onBottom.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            computePositions(layoutManager);
            onBottom(lastVisibleItem, layoutManager.getItemCount(), layoutManager.getChildCount());
        }
    }
}
