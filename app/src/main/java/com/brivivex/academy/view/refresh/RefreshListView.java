/*
 * A ListView with a fixed header and footer. Dragging down from the top grows the header, and
 * releasing past mTriggerHeight starts a refresh. The footer starts a load-more when tapped or
 * when scrolling stops on the last row. The header's height is the pull state: onTouchEvent reads
 * it, adds half of each finger movement, and decides what to do on release. mRefreshing and
 * mLoading stay true until the owner calls stopRefresh or stopLoadMore, and while they are true
 * they block a second refresh or load.
 */
package com.brivivex.academy.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.R;

/**
 * 下拉刷新, 上拉加载更多的ListView. 固定有一个头部 (位置0) 和一个尾部, 二者都不作为列表项响应点击.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface ListViewRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private ListViewRefreshListener mListener;
    private View mHeaderContent, mHeaderProgress, mFooterContent, mFooterProgress;
    private TextView mHeaderHint, mHeaderTime, mFooterHint;
    /**
     * Load-more starts disabled, and the constructor's setPullLoadEnable(false) also hides the
     * footer content.
     */
    private boolean mPullRefreshEnable = true, mPullLoadEnable, mRefreshing, mLoading;
    /**
     * -1 means no press is being tracked, so the first move after it counts as zero distance.
     */
    private float mLastY = -1;
    /**
     * 头部下拉超过这个高度松手即刷新
     */
    private final int mTriggerHeight;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp in pixels. At a density of 3 this is 180.
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        View header = inflate(context, R.layout.view_refresh_header, null);
        mHeaderContent = header.findViewById(R.id.header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.header_hint_text);
        mHeaderTime = (TextView) header.findViewById(R.id.header_hint_time);
        mHeaderProgress = header.findViewById(R.id.header_progressbar);
        addHeaderView(header, null, false);
        View footer = inflate(context, R.layout.view_refresh_footer, null);
        mFooterContent = footer.findViewById(R.id.footer_layout);
        mFooterHint = (TextView) footer.findViewById(R.id.footer_hint_text);
        mFooterProgress = footer.findViewById(R.id.footer_progressbar);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Starts collapsed. A header height of 0 means no pull is in progress.
        setHeaderHeight(0);
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    public void setListViewRefreshListener(ListViewRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.header_hint_refresh_time) + time);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        // Resets any load in progress to idle, whether load-more is being enabled or disabled.
        stopLoadMore();
    }

    /**
     * 显示刷新状态并回调onRefresh
     */
    public void autoRefresh() {
        // Set before setHeaderHeight so that call leaves the hint and progress bar alone. The
        // lines below set them instead.
        mRefreshing = true;
        setHeaderHeight(mTriggerHeight);
        mHeaderHint.setText(R.string.header_hint_refresh_loading);
        mHeaderProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        // mRefreshing is cleared first so that setHeaderHeight restores the normal hint and hides
        // the progress bar.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHint.setText(R.string.footer_hint_load_normal);
        mFooterProgress.setVisibility(GONE);
    }

    private void startLoadMore() {
        // Covers both the footer tap and the scroll-to-bottom path, so only one load runs at a
        // time.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterHint.setText(R.string.header_hint_refresh_loading);
        mFooterProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Clamps negative heights from an upward drag to 0.
        mHeaderContent.getLayoutParams().height = Math.max(height, 0);
        mHeaderContent.requestLayout();
        if (!mRefreshing) {
            mHeaderProgress.setVisibility(GONE);
            // Ready shows only strictly above the trigger, which matches the release check. At
            // exactly mTriggerHeight, a release collapses the header instead of refreshing.
            mHeaderHint.setText(height > mTriggerHeight ? R.string.header_hint_refresh_ready
                    : R.string.header_hint_refresh_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = mHeaderContent.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only half of the movement is applied below, so a 40 px downward move grows the
                // header by 20 px.
                float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes only while the first row is showing and either the finger
                // moves down or the header is already open. An upward move on an open header
                // shrinks it.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (height > 0 || dy > 0)) {
                    setHeaderHeight(height + (int) (dy / 2));
                    // Keeps the list pinned to the top while the header resizes. Returning true
                    // stops the list from also scrolling with this move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Cancel is handled like a release, so an interrupted pull past the trigger still
                // refreshes.
                if (!mRefreshing && height > 0) {
                    // With the trigger at 180 px, releasing at 200 px refreshes and releasing at
                    // 150 px snaps the header back.
                    if (height > mTriggerHeight) {
                        autoRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Reached for down, for release and for any move not used by the header, so ordinary
        // scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在底部时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer row.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
