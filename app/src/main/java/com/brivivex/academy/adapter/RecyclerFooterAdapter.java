/*
 * Wraps one inner adapter, either a RecyclerBasicMettingAdapter or a RecyclerBookAdapter, and adds
 * one footer row after its items that shows a loading, end-of-content or reload state. The inner
 * adapter's change notifications reach this adapter through a registered observer and are sent on
 * at the same positions, because inner row i is also row i here and the footer comes after them.
 * getItemCount refreshes the cached inner count that getItemViewType and onBindViewHolder read, so
 * those two rely on the count having been read first. Callers set the footer state with
 * onReachLastContent and onLoadFail, and get reload taps through the footer click listener.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivex.academy.R;

import java.util.ArrayList;

public class RecyclerFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to the footer holder when a load failure is shown, and called from the footer's click
     * handler.
     */
    private onFooterViewClickListener onFooterViewClickListener;

    /**
     * The inner adapter's row count as last read by getItemCount; it is also the footer's
     * position.
     */
    private int simpleItemCount;

    public interface onFooterViewClickListener {
        void onFooterViewClick();
    }
    /**
     * The most recently created footer holder; onLoadFail and onReachLastContent act on it, and it
     * stays null until the first footer row is created.
     */
    private ViewHolder mViewHolder;
    /**
     * Set when onLoadFail runs before any footer holder exists; onCreateViewHolder clears it when
     * it creates the next footer holder.
     */
    private boolean loadFailPending;
    private Context context;
    /**
     * Every inflated footer view is kept here; one is appended for each footer holder created, and
     * only the newest goes into the new holder.
     */
    private ArrayList<View> mFooterViews=new ArrayList<>();
    /**
     * Only one of the two inner adapters is set, depending on the constructor used; the code
     * checks this one first and otherwise uses recyclerBookAdapter.
     */
    private RecyclerBasicMettingAdapter recyclerVideoAdapter;
    private RecyclerBookAdapter recyclerBookAdapter;

    /**
     * Sends each inner adapter change on to this adapter's own observers, with the positions
     * unchanged.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            Log.e("cs_aa","onChanged");
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            Log.e("cs_aa","onItemRangeChanged"+positionStart);
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            Log.e("cs_aa","onItemRangeInserted"+positionStart);
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            Log.e("cs_aa","onItemRangeRemoved"+positionStart);
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            Log.e("cs_aa","headerViewsCountCount"+fromPosition);
            notifyItemRangeChanged(fromPosition, toPosition+itemCount);
        }
    };

    /**
     * Registering the observer here means inner notifications are passed on from the start.
     */
    public RecyclerFooterAdapter(Context context, RecyclerBasicMettingAdapter recyclerVideoAdapter){
        this.context = context;
        this.recyclerVideoAdapter = recyclerVideoAdapter;
        recyclerVideoAdapter.registerAdapterDataObserver(mDataObserver);
    }
    public RecyclerFooterAdapter(Context context, RecyclerBookAdapter recyclerBookAdapter){
        this.context = context;
        this.recyclerBookAdapter = recyclerBookAdapter;
        recyclerBookAdapter.registerAdapterDataObserver(mDataObserver);
    }

    /**
     * The footer is the last row: with 10 inner items getItemCount returns 11, so only position 10
     * is the footer. The call also refreshes simpleItemCount.
     */
    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        return (position == lastPosition);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        //通过判断显示类型，来创建不同的View
        RecyclerView.ViewHolder holder;
        Log.e("viewT:",viewType+"");
        // Type 2 is the footer. All inner rows arrive as type 1, so the inner adapter always
        // receives viewType 1 here.
        if (viewType == 2){
            Log.e("viewT-1:","footer");
            // A new footer view is inflated for each footer holder, and the newest holder becomes
            // mViewHolder.
            addFooterView();
            this.mViewHolder=new ViewHolder(mFooterViews.get(mFooterViews.size() - 1));
            holder = this.mViewHolder;
            // Shows a failure that was reported before this holder existed, then clears the flag
            // so it is shown only once.
            if (loadFailPending) {
                loadFailPending = false;
                this.mViewHolder.onLoadFail(onFooterViewClickListener);
            }
        }else {
            if(recyclerVideoAdapter!=null){
                holder=recyclerVideoAdapter.onCreateViewHolder(parent, viewType);

            }
            else holder=recyclerBookAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isLast ;
        if (recyclerVideoAdapter!=null) {
            // Only inner positions go to the inner adapter; the footer position is handled by the
            // check below.
            if (position < simpleItemCount){
                recyclerVideoAdapter.onBindViewHolder(holder, position);}
             isLast = recyclerVideoAdapter.getIsLast();
        }
        else {
            if (position < simpleItemCount){
                recyclerBookAdapter.onBindViewHolder(holder, position);}
             isLast = recyclerBookAdapter.getIsLast();
        }
        // With 10 inner items the footer is position 10, so binding it while the inner adapter
        // reports its last page switches the footer to the end text.
        if (isLast && position == simpleItemCount) {
            onReachLastContent();
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Uses the count cached by getItemCount instead of asking the inner adapter again; with 10
        // items, positions 0 to 9 give 1 and position 10 gives 2.
        int itemCount = simpleItemCount;
            Log.e("cs_count",itemCount+";");
        return position < itemCount? 1 : 2;
    }

    @Override
    public int getItemCount() {
        if(recyclerVideoAdapter!=null)  simpleItemCount =recyclerVideoAdapter.getItemCount();
            else  simpleItemCount =recyclerBookAdapter.getItemCount();

        // Adds one row for the footer, so an empty inner adapter still gives one footer row.
        return simpleItemCount + 1;
    }


    /**
     * 到达最后一页内容
     */
    public void onReachLastContent() {
        // Does nothing before a footer holder exists, and no pending flag is kept. Binding the
        // footer calls this again when the inner adapter reports its last page.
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
       mFooterViews.add(View.inflate(context, R.layout.view_footer_loading,null));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView footTv;
        private LinearLayout footLiner;
        private ProgressBar mFooterProbar;

        /**
         * Looks up the label, the clickable container and the progress bar in the footer layout.
         */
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
            Log.e("cs_viewT","cs");
            // Shows the end text and hides the spinner; a click listener set by an earlier failure
            // stays attached.
            footTv.setText(R.string.footer_end);
            mFooterProbar.setVisibility(View.GONE);
        }

        /**
         * 加载失败的界面
         */
        public void onLoadFail(final onFooterViewClickListener onFooterViewClickListener) {
            //加载失败的界面
            footTv.setText(R.string.footer_Reload);
            mFooterProbar.setVisibility(View.GONE);
            // Each call replaces the container's click listener with one that holds the listener
            // passed in.
            footLiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap acts only while the label equals this literal; it then shows the
                    // loading text and the spinner before calling the listener.
                    if (footTv.getText().equals("加载失败！点击重新加载！")) {
                        footTv.setText(R.string.footer_loading);
                        mFooterProbar.setVisibility(View.VISIBLE);
                        onFooterViewClickListener.onFooterViewClick();
                    }
                }
            });
        }
    }


}
