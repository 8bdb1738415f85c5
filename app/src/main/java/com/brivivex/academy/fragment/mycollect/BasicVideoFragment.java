/*
 * Shows the favorites of category "2" for the member id kept in preferences as a paged,
 * single-column list, and lets the user open or un-favorite an entry. initControls sends the first
 * request, and each successful page either builds the adapters through initViewData or appends to
 * them. The scroll-threshold and footer callbacks call getNetData again, so page, size and
 * mDataItems carry paging state from one response to the next. A tap fetches article data and
 * opens a detail screen with it. A long press asks for confirmation and then sends an un-favorite
 * request.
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

public class BasicVideoFragment extends BaseFragment implements RecyclerViewSimperAdapter.OnItemClickListener,
        InitHodleListener {

    @ViewId(R.id.mRv_Collect)
    private RecyclerView mRv;


    private RecyclerViewFooterAdapter recyclerViewFooterAdapter;
    private RecyclerViewSimperAdapter recyclerViewSimperAdapter;

    private int page = 1;
    private int size;
    private String category = "5";
    @ViewId(R.id.noContentView)
    private TextView noContentView;
    @ViewId(R.id.connection_failure)
    private RelativeLayout connection_failure;
    @ViewId(R.id.retry)
    private TextView retry;
    private List<DataItem> mDataItems;
    private String memberid;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void setListeners() {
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
        mRv.setVisibility(View.GONE);
        getNetData();
        this.onShowLoadingDialog();
    }

    public void getNetData() {
        Log.e("cs_memb", memberid);
        HttpManager.collectRequest(memberid, category, String.valueOf(page), "10",
                new AcademyHandler(getActivity()) {
                    @Override
                    protected void handleSuccessMessage(Object object) {
                        onDismissLoadingDialog();
                        mRv.setVisibility(View.VISIBLE);
                        HandleInfo handleInfo = (HandleInfo) object;
                        String data = handleInfo.getData();
                        Data mData = new Gson().fromJson(data, Data.class);
                        mDataItems = mData.getFavorites();
                        size = mDataItems.size();
                        if (recyclerViewSimperAdapter == null) {
                            initViewData();
                        } else {
                            recyclerViewSimperAdapter.addItems(mDataItems);
                            recyclerViewSimperAdapter.next();
                        }
                        if (page == mData.getTotalPage()) {
                            recyclerViewSimperAdapter.isLast();
                        }
                        page++;
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMsg) {
                        onDismissLoadingDialog();
                        if (size == 0) {
                            connection_failure.setVisibility(View.VISIBLE);
                        } else {
                            recyclerViewFooterAdapter.onLoadFail();
                        }
                    }
                });
    }


    private void initViewData() {
        recyclerViewSimperAdapter = new RecyclerViewSimperAdapter(size, this);
        recyclerViewSimperAdapter.next();
        recyclerViewFooterAdapter = new RecyclerViewFooterAdapter(getActivity(), recyclerViewSimperAdapter);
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

        recyclerViewSimperAdapter.addItems(mDataItems);

        mRv.setItemAnimator(new DefaultItemAnimator());
        mRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        if (size == 0) {
            noContentView.setText("此模块暂无收藏内容！");
            noContentView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int position, SortedList<DataItem> dataItemSortedList) {
        final String contentid = dataItemSortedList.get(position).getContentid();
        onShowLoadingDialog();
        HttpManager.getClassDetail(contentid, new AcademyHandler(getActivity()) {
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

    @Override
    public void onItemLongClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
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

    private void unFavorite(final int position, SortedList<DataItem> dataItemSortedList) {
        this.onShowLoadingDialog();

        String contentid = dataItemSortedList.get(position).getContentid();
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

    // 初始化holder
    @Override
    public RecyclerView.ViewHolder initHodle() {
        View view = View.inflate(getActivity(), R.layout.recyclerview_item_collect, null);
        return new CollectHodle(view);
    }

    // 初始化数据
    @Override
    public void initHodleData(RecyclerView.ViewHolder holder, DataItem dataItem, int position) {
        TextView itemContent = (TextView) holder.itemView.findViewById(R.id.tv_recy_item_collect);
        TextView time_collect = (TextView) holder.itemView.findViewById(R.id.time_collect);
        TextView num_like = (TextView) holder.itemView.findViewById(R.id.num_like);
        TextView num_read = (TextView) holder.itemView.findViewById(R.id.num_read);
        Log.e("cs-11_1", position + "");
        itemContent.setText(dataItem.getTitle());
        time_collect.setText(dataItem.getInsertime());
        num_like.setText(dataItem.getFavorites() + "");
        num_read.setText(dataItem.getViewed() + "");
    }
}
