/*
 * Shows the signed-in member's favorites of category "6" as a paged, single-column list that the
 * user can open or unfavorite. initControls starts loading through getNetData, which requests page
 * `page`. The first successful reply builds the adapters in initViewData, and later replies append
 * to the existing adapter. The page counter, the latest page's items and their count are fields
 * shared by the request callbacks, the footer, the endless-scroll listener and the retry view. A
 * tap fetches the item's detail before opening it, and a confirmed long press sends an unfavorite
 * request and removes the row on success.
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
 * 收藏页面__资讯
 */
public class InformationFragment extends BaseFragment implements RecyclerViewSimperAdapter.OnItemClickListener, InitHodleListener {

    @ViewId(R.id.mRv_Collect)
    private RecyclerView mRv;
    /**
     * Stays null until the first successful page arrives; getNetData checks for null to choose
     * between building the list and appending to it.
     */
    private RecyclerViewSimperAdapter recyclerViewSimperAdapter;
    /**
     * Holds only the items of the most recent page, since every successful reply replaces it; it
     * is not the whole list on screen.
     */
    private List<DataItem> mDataItems;
    /**
     * Item count of the most recent page; handleError uses it to choose a failure display, and
     * initViewData uses it to decide on the empty-state text.
     */
    private int size;
    @ViewId(R.id.noContentView)
    private TextView noContentView;
    @ViewId(R.id.connection_failure)
    private RelativeLayout connection_failure;
    @ViewId(R.id.retry)
    private TextView retry;
    /**
     * One-based number of the next page to request; it advances only after a successful reply, so
     * a retry after a failure asks for the same page again.
     */
    private int page = 1;

    /**
     * Read from preferences and sent with both the list and the unfavorite requests.
     */
    private String memberid;
    /**
     * The adapter actually set on the RecyclerView, wrapping the item adapter; it is created in
     * initViewData, so it exists only after a first successful page.
     */
    private RecyclerViewFooterAdapter recyclerViewFooterAdapter;

    /**
     * 资讯是6
     */
    private String category = "6";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void setListeners() {
        // Hides the failure view and requests the page that failed, because page was not advanced.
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
        // The list stays hidden until a reply arrives; the success callback shows it again.
        mRv.setVisibility(View.GONE);
        getNetData();
        // Each callback of the request dismisses this dialog, whether it succeeds or fails.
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
                // The reply carries a JSON string parsed into Data, whose favorites become this
                // page's items and whose total page count marks the end of paging.
                Data mData = new Gson().fromJson(data, Data.class);

                mDataItems = mData.getFavorites();
                size = mDataItems.size();
                // On the first success initViewData also adds the items; after that, items are
                // appended, so rows accumulate across pages.
                if (recyclerViewSimperAdapter == null) {
                    initViewData();
                } else {
                    recyclerViewSimperAdapter.addItems(mDataItems);
                    recyclerViewSimperAdapter.next();
                }

                // With a total of 3 pages, the third reply finds page equal to 3 and calls isLast,
                // and then page becomes 4.
                if (page == mData.getTotalPage()) {
                    recyclerViewSimperAdapter.isLast();
                }
                // Incremented after the comparison so that the check above uses the number of the
                // page just loaded.
                page++;
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // With no rows from the latest page, the failure view covers the screen; otherwise
                // the footer shows the failure and loaded rows stay visible.
                if (size == 0) {
                    connection_failure.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewFooterAdapter.onLoadFail();
                }
            }
        });
    }

    /**
     * Builds the item adapter from the first page's count, using this fragment to create and fill
     * rows. It wraps that adapter in the footer adapter and connects both the scroll threshold and
     * a footer tap to getNetData.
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
        // The footer adapter is attached, not the item adapter, so the footer row appears below
        // the items.
        mRv.setAdapter(recyclerViewFooterAdapter);
        recyclerViewSimperAdapter.addItems(mDataItems);
        mRv.setItemAnimator(new DefaultItemAnimator());
        // One span in a vertical staggered layout gives a single column.
        mRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // An empty first page replaces the list with the empty-state text.
        if (size == 0) {
            noContentView.setText("此模块暂无收藏内容！");
            noContentView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
        // The position indexes the adapter's sorted list, and that row's content id selects the
        // detail to fetch.
        final String contentid = dataItemSortedList.get(position).getContentid();
        onShowLoadingDialog();
        HttpManager.getDetail(contentid, new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                DataItem dataItem = new Gson().fromJson(data, DataItem.class);
                // The next screen receives the freshly parsed detail, not the row's own DataItem.
                IntentManager.startTopNewsWebviewActivity(getActivity(), dataItem, -1);
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // On failure the user sees the message from the handler.
                Toaster.showToast(getActivity(), errorMsg);
            }
        });
    }

    @Override
    public void onItemLongClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
        // Only the yes callback acts; no does nothing.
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
        // The content id is read when the request starts, from the row at the pressed position.
        String contentid = dataItemSortedList.get(position).getContentid();
        HttpManager.unFavorite(memberid, category, contentid, new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                // The row is removed only after the server confirms; on failure the list is
                // unchanged.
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
        // Each row inflates the same collect item layout, with no parent view.
        View view = View.inflate(getActivity(), R.layout.recyclerview_item_collect, null);
        return new CollectHodle(view);
    }

    @Override
    public void initHodleData(RecyclerView.ViewHolder holder, DataItem dataItem, int position) {
        // Fills the row with the title, insertion time, and favorite and view counts turned into
        // text by concatenation.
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
