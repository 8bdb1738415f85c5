/*
 * Loads the member's collected items for category "0" into a paged, single-column list, ten items
 * per request, and appends each page as it arrives. initControls starts the first request. The
 * first success builds the adapters through initViewData, and later ones append to them. Scrolling
 * to the threshold or tapping the footer calls getNetData again for the next page. page, size,
 * mDataItems and both adapters are shared by these callbacks, and page advances only after a
 * success.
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
 * Passed into RecyclerViewSimperAdapter's constructor and click setter, so it supplies both the
 * item-click handling and the row holders.
 */
public class VideoMeetingFragment extends BaseFragment implements RecyclerViewSimperAdapter.OnItemClickListener, InitHodleListener {

    @ViewId(R.id.mRv_Collect)
    private RecyclerView mRv;

    @ViewId(R.id.noContentView)
    private TextView noContentView;

    @ViewId(R.id.connection_failure)
    private RelativeLayout connection_failure;
    @ViewId(R.id.retry)
    private TextView retry;

    /**
     * The footer adapter wraps the simple adapter and is the one attached to the RecyclerView;
     * both stay null until the first successful page.
     */
    private RecyclerViewSimperAdapter recyclerViewSimperAdapter;
    private RecyclerViewFooterAdapter recyclerViewFooterAdapter;
    /**
     * Holds only the most recently fetched page, replaced on every success.
     */
    private List<DataItem> mDataItems;

    /**
     * page is the next page to request, starting at 1. size is the item count of the last
     * successful page and stays 0 until one arrives; handleError reads it.
     */
    private int page = 1;
    private int size;

    private String memberid;
    private String category = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void setListeners() {

        // Retries the same page, since page is not advanced after a failure.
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
        // The list stays hidden until a page succeeds; every response handler dismisses the
        // loading dialog shown here.
        mRv.setVisibility(View.GONE);
        getNetData();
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
                // The payload is a JSON string, and only its favorites list and totalPage are
                // used.
                Data mData = new Gson().fromJson(data, Data.class);
                mDataItems = mData.getFavorites();
                size = mDataItems.size();
                // The null adapter marks the first page; later pages are appended and next() is
                // called again, as initViewData does once.
                if (recyclerViewSimperAdapter == null) {

                    initViewData();
                } else {
                    recyclerViewSimperAdapter.addItems(mDataItems);
                    recyclerViewSimperAdapter.next();
                }

                // The check runs before the increment. With totalPage 3, the response for page 3
                // marks the adapter as last, and page then becomes 4.
                if (page == mData.getTotalPage()) {
                    //最后一页
                    recyclerViewSimperAdapter.isLast();
                }

                page++;
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // A size of 0 means no page has loaded yet, or the last one was empty, so the
                // full-screen retry view appears; otherwise the footer shows the load failure.
                if (size == 0) {
                    connection_failure.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewFooterAdapter.onLoadFail();
                }
            }
        });
    }

    /**
     * Builds the adapter chain once: simple adapter, footer wrapper, and next-page listeners. It
     * then attaches the footer adapter and adds the first page; an empty first page hides the list
     * and shows the empty-state text.
     */
    private void initViewData() {

        recyclerViewSimperAdapter = new RecyclerViewSimperAdapter(size, this);
        recyclerViewSimperAdapter.next();//初始状态为可用，底部存在
        //创建底部
        recyclerViewFooterAdapter = new RecyclerViewFooterAdapter(getActivity(), recyclerViewSimperAdapter);
//    设置监听
        recyclerViewSimperAdapter.setOnitemClickListener(this);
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
        mRv.setAdapter(recyclerViewFooterAdapter);
        //添加数据
        recyclerViewSimperAdapter.addItems(mDataItems);
        mRv.setItemAnimator(new DefaultItemAnimator());
        // One span in vertical orientation gives a single column.
        mRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        if (size == 0) {
            noContentView.setText("此模块暂无收藏内容！");
            noContentView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
    }

    //item的点击事件
    @Override
    public void onItemClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {

        // The content id of the tapped item is used to fetch its full detail; the video screen
        // opens only with that parsed detail.
        String contentid = dataItemSortedList.get(position).getContentid();
        onShowLoadingDialog();
        HttpManager.getVideoDetail(contentid, new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                DataItem dataItem = new Gson().fromJson(data, DataItem.class);
                IntentManager.startVideoNewActivity(getActivity(), dataItem);
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
            }
        });

    }

    //item的长点击事件
    @Override
    public void onItemLongClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
        // Only yes removes the favorite; no does nothing.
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
        String contentid = dataItemSortedList.get(position).getContentid();
        // On success the adapter's removedItem gets mDataItems and the tapped position.
        HttpManager.unFavorite(memberid, category, contentid, new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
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
        //创建view
        View view = View.inflate(getActivity(), R.layout.recyclerview_item_collect, null);
        return new CollectHodle(view);
    }

    @Override
    public void initHodleData(RecyclerView.ViewHolder holder, DataItem dataItem, int position) {
        // The four text views are looked up on every bind, and the counts become text through
        // concatenation with an empty string.
        TextView itemContent = (TextView) holder.itemView.findViewById(R.id.tv_recy_item_collect);
        TextView time_collect = (TextView) holder.itemView.findViewById(R.id.time_collect);
        TextView num_like = (TextView) holder.itemView.findViewById(R.id.num_like);
        TextView num_read = (TextView) holder.itemView.findViewById(R.id.num_read);
        Log.e("cs-11_1", "" + position);
        itemContent.setText(dataItem.getTitle());
        time_collect.setText(dataItem.getInsertime());
        num_like.setText("" + dataItem.getFavorites());
        num_read.setText("" + dataItem.getViewed());

    }
}
