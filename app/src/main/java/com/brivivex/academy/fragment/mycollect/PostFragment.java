/*
 * Shows the member's favorites of category "4" as a paged, single-column list that the user can
 * open or unfavorite. Loading begins in initControls and runs through getNetData: the first
 * successful page builds the adapters via initViewData, and each later page is appended. The
 * callbacks, the footer, the endless-scroll listener and the retry view all share the page
 * counter, the latest page's items and their count. A tap looks up the item through
 * getArticleCategory and opens a detail screen with its id, category and the result. A confirmed
 * long press unfavorites the item and removes its row.
 */
package com.brivivex.academy.fragment.mycollect;

import android.os.Bundle;
import android.support.v7.util.SortedList;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.adapter.CollectHodle;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.listener.SelectDialogListener;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.recyclerview.adapters.RecyclerViewFooterAdapter;
import com.brivivex.academy.view.recyclerview.adapters.RecyclerViewSimperAdapter;
import com.brivivex.academy.view.recyclerview.interfaces.InitHodleListener;

import java.util.List;

/**
 * 收藏页面__帖子
 */
public class PostFragment extends BaseFragment implements RecyclerViewSimperAdapter.OnItemClickListener, InitHodleListener {

    @ViewId(R.id.mRv_Collect)
    private RecyclerView mRv;
    /**
     * Null until the first successful page; getNetData's null check decides whether to build the
     * list or append to it.
     */
    private RecyclerViewSimperAdapter recyclerViewSimperAdapter;
    /**
     * Replaced by every successful reply, so it holds only the latest page's items.
     */
    private List<DataItem> mDataItems;
    /**
     * Count of the latest page; it drives the empty-state text and which failure display
     * handleError uses.
     */
    private int size;
    @ViewId(R.id.noContentView)
    private TextView noContentView;
    @ViewId(R.id.connection_failure)
    private RelativeLayout connection_failure;
    @ViewId(R.id.retry)
    private TextView retry;
    /**
     * One-based number of the next page; a failed request leaves it unchanged, so retrying fetches
     * the same page.
     */
    private int page = 1;
    /**
     * Loaded in readIntent and sent with the list and unfavorite requests.
     */
    private String memberid;
    /**
     * Created in initViewData and set on the RecyclerView as the wrapper of the item adapter.
     */
    private RecyclerViewFooterAdapter recyclerViewFooterAdapter;

    /**
     * The same value goes into the list request, the unfavorite request, the tap lookup and the
     * detail screen.
     */
    private String category = "4"; //帖子4

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void setListeners() {
        // A tap hides the failure view and fetches the page that failed again.
        connection_failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connection_failure.setVisibility(View.GONE);
                getNetData();
            }
        });
    }


    @Override
    protected void readIntent() {
        memberid = PreferenceUtils.getString("memberid");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Hidden until the first reply; the success callback makes the list visible.
        mRv.setVisibility(View.GONE);
        getNetData();
        // The loading dialog is dismissed by whichever callback of the request runs.
        onShowLoadingDialog();
    }

    public void getNetData() {
        Log.e("cs_memb", memberid);
        HttpManager.collectRequest(memberid, category, String.valueOf(page), "10", new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                mRv.setVisibility(View.VISIBLE);
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                // The data field is a JSON string; its favorites form this page and its total page
                // count ends the paging.
                Data mData = new Gson().fromJson(data, Data.class);

                mDataItems = mData.getFavorites();
                size = mDataItems.size();
                // The first success hands the items to initViewData; later ones go to the existing
                // adapter.
                if (recyclerViewSimperAdapter == null) {
                    initViewData();
                } else {
                    recyclerViewSimperAdapter.addItems(mDataItems);
                    recyclerViewSimperAdapter.next();
                }

                // Example: with 2 pages in total, the second reply matches and calls isLast, then
                // page becomes 3.
                if (page == mData.getTotalPage()) {
                    recyclerViewSimperAdapter.isLast();
                }
                // Advanced only after a success, after the last-page check.
                page++;
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // If the latest page had no rows, the failure view fills the screen; otherwise the
                // footer shows the failure below the loaded rows.
                if (size == 0) {
                    connection_failure.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewFooterAdapter.onLoadFail();
                }
            }
        });
    }

    /**
     * Creates the item adapter sized by the first page and backed by this fragment's holder
     * methods. The footer adapter wraps it, and both reaching the scroll threshold and tapping the
     * footer call getNetData.
     */
    private void initViewData() {
        recyclerViewSimperAdapter = new RecyclerViewSimperAdapter(size, this);
        recyclerViewSimperAdapter.next();
        recyclerViewFooterAdapter = new RecyclerViewFooterAdapter(getActivity(), recyclerViewSimperAdapter);
        recyclerViewSimperAdapter.setOnitemClickListener(this);
        //加载更多
        recyclerViewSimperAdapter.setOnEndlessListener(recyclerViewFooterAdapter, new RecyclerViewSimperAdapter.OnEndlessListener() {
            @Override
            public void onReachThreshold() {
                getNetData();
            }
        });
        recyclerViewFooterAdapter.setOnFooterViewClickListener(new RecyclerViewFooterAdapter.onFooterViewClickListener() {
            @Override
            public void onFooterViewClick() {
                getNetData();
            }
        });
        // The RecyclerView gets the footer adapter so a footer row follows the items.
        mRv.setAdapter(recyclerViewFooterAdapter);
        recyclerViewSimperAdapter.addItems(mDataItems);
        mRv.setItemAnimator(new DefaultItemAnimator());
        // A single vertical span lays the items out as one column.
        mRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // An empty first page shows the empty-state text in place of the list.
        if (size == 0) {
            noContentView.setText("此模块暂无收藏内容！");
            noContentView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
        final String contentid = dataItemSortedList.get(position).getContentid();
        onShowLoadingDialog();
        // The item is looked up by category, the fixed "3", null and its content id, rather than
        // through getDetail.
        HttpManager.getArticleCategory(new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                DataItem dataItem = new Gson().fromJson(data, DataItem.class);
                // Opens the detail screen with the row's content id and this category as well as
                // the parsed lookup result.
                IntentManager.startCollectDetailActivity(getActivity(), contentid, category, dataItem);

            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                // A failed lookup only closes the dialog and shows no message here.
                onDismissLoadingDialog();
            }
        }, category, "3", null, contentid);
    }

    @Override
    public void onItemLongClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
        // Only the yes callback calls unFavorite; no leaves the list as it is.
        MyDiaLog.showCollectDialog(getActivity(), new SelectDialogListener() {
            @Override
            public void yes(View v) {
                unFavorite(position, dataItemSortedList);
            }

            @Override
            public void no(View v) {

            }
        });
    }

    private void unFavorite(final int position, final SortedList<DataItem> dataItemSortedList) {
        onShowLoadingDialog();
        // Takes the content id from the pressed row before sending the request.
        String contentid = dataItemSortedList.get(position).getContentid();
        HttpManager.unFavorite(memberid, category, contentid, new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                // The row disappears only after a successful reply; a failure keeps it and shows a
                // toast.
                recyclerViewSimperAdapter.removedItem(mDataItems, position);
                Toaster.showToast(getActivity(), "取消收藏成功！");
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                Toaster.showToast(getActivity(), "取消收藏失败！");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder initHodle() {
        // Every row uses the same collect item layout, inflated without a parent.
        View view = View.inflate(getActivity(), R.layout.recyclerview_item_collect, null);
        return new CollectHodle(view);
    }

    @Override
    public void initHodleData(RecyclerView.ViewHolder holder, DataItem dataItem, int position) {
        // Writes the title, insertion time, and favorite and view counts as text into the row's
        // views.
        TextView itemContent = (TextView) holder.itemView.findViewById(R.id.tv_recy_item_collect);

        TextView time_collect = (TextView) holder.itemView.findViewById(R.id.time_collect);

        TextView num_like = (TextView) holder.itemView.findViewById(R.id.num_like);
        TextView num_read = (TextView) holder.itemView.findViewById(R.id.num_read);

        Log.e("cs-11_1", "" + position);
        itemContent.setText(dataItem.getTitle());
        time_collect.setText(dataItem.getInsertime());
        num_like.setText(dataItem.getFavorites() + "");
        num_read.setText(dataItem.getViewed() + "");
    }

}
