/*
 * Holds the paged DataItem rows in a SortedList and leaves creating and filling their holders to
 * an InitHodleListener. Binding a row near the end posts a message that asks the OnEndlessListener
 * for another page. onEndlessListenerFlag then blocks further requests until next() is called.
 * After isLast(), binding the final row tells the footer adapter to show its end state, once.
 * Clicks and long clicks report the holder's position together with the list itself.
 */
package com.brivivex.academy.view.recyclerview.adapters;

import android.os.Handler;
import android.os.Message;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.view.recyclerview.interfaces.InitHodleListener;

import java.util.List;

/**
 * 分页的DataItem列表, 行的创建与绑定交给InitHodleListener. 绑定到距末尾4项时通过OnEndlessListener
 * 请求下一页, 最后一页由底部适配器显示结束文字.
 */
public class RecyclerViewSimperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SortedList<DataItem> dataItemSortedList;
    private InitHodleListener initHodleListener;
    /**
     * Both this and onEndlessListener are used from mHandler, so setOnEndlessListener must be
     * called before rows are bound while more pages remain.
     */
    private RecyclerViewFooterAdapter recyclerViewFooterAdapter;
    private OnEndlessListener onEndlessListener;
    private OnItemClickListener onItemClickListener;
    /**
     * True while a page request is outstanding. It is set when a request is posted and cleared by
     * next().
     */
    private boolean onEndlessListenerFlag;
    private boolean isLastPageFlag;
    /**
     * Ensures the end-of-list message is posted only once.
     */
    private boolean isAddFooter = true;

    /**
     * size为列表的初始容量
     */
    public RecyclerViewSimperAdapter(int size, InitHodleListener initHodleListener) {
        this.initHodleListener = initHodleListener;
        // compare恒为-1, 每次add都插入新行, 不会替换已有的行
        dataItemSortedList = new SortedList<DataItem>(DataItem.class, new SortedList.Callback<DataItem>() {
            @Override
            public int compare(DataItem o1, DataItem o2) {
                return -1;
            }

            @Override
            public boolean areContentsTheSame(DataItem oldItem, DataItem newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(DataItem item1, DataItem item2) {
                return false;
            }

            @Override
            public void onInserted(int position, int count) {
                // Each SortedList change is forwarded as the matching notify call. The footer
                // adapter's observer then relays it outward at the same positions.
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }
        }, size);
    }

    public void setOnitemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnEndlessListener(RecyclerViewFooterAdapter recyclerViewFooterAdapter,
                                     OnEndlessListener onEndlessListener) {
        this.recyclerViewFooterAdapter = recyclerViewFooterAdapter;
        this.onEndlessListener = onEndlessListener;
    }

    /**
     * 已到最后一页: 不再请求下一页
     */
    public void isLast() {
        isLastPageFlag = true;
    }

    public boolean getIsLast() {
        return isLastPageFlag;
    }

    /**
     * 请求的一页已到达, 允许再次请求下一页
     */
    public void next() {
        onEndlessListenerFlag = false;
    }

    public void addItems(List<DataItem> dataItems) {
        // Between begin and end, SortedList merges consecutive inserts into fewer onInserted
        // callbacks.
        dataItemSortedList.beginBatchedUpdates();
        for (DataItem data : dataItems) {
            dataItemSortedList.add(data);
        }
        dataItemSortedList.endBatchedUpdates();
    }

    /**
     * 删除列表中position位置的一项. position是整个列表中的位置, 所以从本适配器的列表中删除.
     */
    public void removedItem(List<DataItem> dataItems, int position) {
        // Rows after position shift down by one, and this reaches the outer list as a range
        // removal.
        dataItemSortedList.removeItemAt(position);
    }

    /**
     * 1: 加载下一页并显示footer; 2: 已到最后一页
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posting from onBindViewHolder means these calls run in a later message, after the
            // bind has returned.
            switch (msg.what) {
                case 1:
                    onEndlessListener.onReachThreshold();
                    // Appends a fresh view to the footer adapter's list, and the next footer
                    // holder is built from it.
                    recyclerViewFooterAdapter.addFooterView();
                    break;
                case 2:
                    recyclerViewFooterAdapter.onReachLastContent();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the holder the listener builds, and viewType is not consulted.
        return initHodleListener.initHodle();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        initHodleListener.initHodleData(holder, dataItemSortedList.get(position), position);
        int itemCount = getItemCount();
        if (!isLastPageFlag) {
            // With 20 rows, binding any position from 16 on posts a request. The flag then stops
            // later binds from posting another until next() is called.
            if (!onEndlessListenerFlag && position >= itemCount - 4) { // 距末尾4项时加载下一页
                mHandler.sendEmptyMessage(1);
                onEndlessListenerFlag = true;
            }
        } else if (isAddFooter && position == itemCount - 1) {
            isAddFooter = false;
            mHandler.sendEmptyMessage(2);
        }
        if (onItemClickListener != null) {
            // 位置在点击时读取, 之后插入或删除的行也能对应到正确的数据
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the outer list position. It matches the index in this
                    // list because the footer always comes last.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), dataItemSortedList);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition(), dataItemSortedList);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataItemSortedList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, SortedList<DataItem> dataItemSortedList);

        void onItemLongClick(View view, int position, SortedList<DataItem> dataItemSortedList);
    }

    public interface OnEndlessListener {
        /**
         * Posted from onBindViewHolder near the end of the list. Another request is posted only
         * after next() is called.
         */
        void onReachThreshold();
    }
}
