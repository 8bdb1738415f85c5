/*
 * Wraps a RecyclerViewSimperAdapter and adds exactly one footer row after its items. The footer
 * shows a loading, end-of-list or retry state. getItemCount re-reads the inner count and caches it
 * in simpleItemCount, and getItemViewType and onBindViewHolder use that cached value to tell inner
 * rows from the footer. Inner data events are relayed through mDataObserver. The footer's look is
 * changed from outside through onReachLastContent and onLoadFail, which act on the footer holder
 * created most recently.
 */
package com.brivivex.academy.view.recyclerview.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 包装RecyclerViewSimperAdapter, 在其所有行之后加一个底部加载行. 类型1为内部行, 类型2为底部行.
 */
public class RecyclerViewFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to the footer holder when a failure is shown. Tapping the retry footer calls it to
     * ask for the page again.
     */
    private onFooterViewClickListener onFooterViewClickListener;

    /**
     * Written only in getItemCount. getItemViewType and onBindViewHolder read this cached value
     * rather than asking the inner adapter.
     */
    private int simpleItemCount;

    public interface onFooterViewClickListener {
        void onFooterViewClick();
    }

    /**
     * The most recently created footer holder. Until one exists, an end-of-list call has no
     * effect, while a load failure is kept in loadFailPending.
     */
    private ViewHolder mViewHolder;
    private boolean loadFailPending;
    private Context context;
    /**
     * Grows by one view on each addFooterView call. A new footer holder is always built from the
     * last entry.
     */
    private ArrayList<View> mFooterViews = new ArrayList<>();
    private RecyclerViewSimperAdapter recyclerViewSimperAdapter;

    /**
     * 内部适配器的变化转给本适配器. 底部行总在最后, 所以内外位置相同.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }
    };

    public RecyclerViewFooterAdapter(Context context, RecyclerViewSimperAdapter recyclerViewSimperAdapter) {
        this.context = context;
        this.recyclerViewSimperAdapter = recyclerViewSimperAdapter;
        // This registration is what carries inner inserts, removals and changes to the
        // RecyclerView that shows this wrapper.
        recyclerViewSimperAdapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new footer holder replaces mViewHolder, so later state calls reach only the newest
        // footer.
        if (viewType == 2) {
            // 新建的底部view在列表末尾
            addFooterView();
            mViewHolder = new ViewHolder(mFooterViews.get(mFooterViews.size() - 1));
            // Replays, once only, a failure that was reported before any footer holder existed.
            if (loadFailPending) {
                loadFailPending = false;
                mViewHolder.onLoadFail(onFooterViewClickListener);
            }
            return mViewHolder;
        }
        return recyclerViewSimperAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 5 inner items, positions 0 to 4 go to the inner adapter and position 5 is the
        // footer.
        if (position < simpleItemCount) {
            recyclerViewSimperAdapter.onBindViewHolder(holder, position);
        } else if (recyclerViewSimperAdapter.getIsLast()) {
            onReachLastContent();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < simpleItemCount ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // One extra row is always added for the footer, so an empty inner list still gives one
        // row, the footer at position 0.
        simpleItemCount = recyclerViewSimperAdapter.getItemCount();
        return simpleItemCount + 1;
    }

    /**
     * 到达最后一页内容
     */
    public void onReachLastContent() {
        if (mViewHolder != null) {
            mViewHolder.onReachLastConten();
        }
    }

    public void setOnFooterViewClickListener(onFooterViewClickListener onFooterViewClickListener) {
        this.onFooterViewClickListener = onFooterViewClickListener;
    }

    /**
     * 页面加载失败
     */
    public void onLoadFail() {
        // A failure that comes before the footer holder exists is shown once it is created.
        if (mViewHolder == null) {
            loadFailPending = true;
            return;
        }
        mViewHolder.onLoadFail(onFooterViewClickListener);
    }

    public void addFooterView() {
        // Inflated without a parent. The view is attached only once a footer holder is built from
        // it.
        mFooterViews.add(View.inflate(context, R.layout.view_footer_loading, null));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView footTv;
        private LinearLayout footLiner;
        private ProgressBar mFooterProbar;

        public ViewHolder(View itemView) {
            super(itemView);
            footTv = (TextView) itemView.findViewById(R.id.loading_text);
            footLiner = (LinearLayout) itemView.findViewById(R.id.footerView);
            mFooterProbar = (ProgressBar) itemView.findViewById(R.id.ft_pb);
        }

        /**
         * 到达最后一页内容界面
         */
        public void onReachLastConten() {
            // Any click listener set earlier by onLoadFail stays in place, but it only acts while
            // the reload text is showing.
            footTv.setText(R.string.footer_end);
            mFooterProbar.setVisibility(View.GONE);
        }

        /**
         * 加载失败的界面, 点击后重新加载, 加载中再点击无效
         */
        public void onLoadFail(final onFooterViewClickListener onFooterViewClickListener) {
            footTv.setText(R.string.footer_Reload);
            mFooterProbar.setVisibility(View.GONE);
            // The displayed text serves as the state. A tap retries only while the reload string
            // is showing, and switching at once to the loading text means repeated taps cannot
            // send more requests.
            footLiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footTv.getText().toString().equals(context.getString(R.string.footer_Reload))) {
                        footTv.setText(R.string.footer_loading);
                        mFooterProbar.setVisibility(View.VISIBLE);
                        // Uses the listener captured when the failure was shown, so setting a new
                        // listener later does not change a retry footer that is already on screen.
                        onFooterViewClickListener.onFooterViewClick();
                    }
                }
            });
        }
    }
}
