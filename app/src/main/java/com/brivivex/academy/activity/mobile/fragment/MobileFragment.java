/*
 * Loads a member's cases page by page into a pull-to-refresh list. Subclasses change only the
 * request that loadList sends and the adapter that newAdapter builds. Every request reads the
 * member id from the "memberid" preference and sends currentPage as the page. When mData is null
 * the response becomes the list and a new adapter is made; otherwise its threads are appended and
 * the adapter is notified. refresh resets both values and is also called by the host activity
 * after an upload.
 */
package com.brivivex.academy.activity.mobile.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.brivivex.academy.R;
import com.brivivex.academy.adapter.CaseAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.model.CaseData;
import com.brivivex.academy.model.CaseItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

import java.util.ArrayList;

/**
 * <我的病历>，也是我的评论、我的收藏两页的列表逻辑
 */
public class MobileFragment extends BaseFragment {

    @ViewId(R.id.list_content)
    private RefreshListView contentView;

    /**
     * Null until the first page arrives. refresh sets it back to null so that the next response
     * replaces the list.
     */
    private CaseData mData;
    private BaseAdapter mAdapter;
    /**
     * Only load-more raises this value; refresh sets it back to 1.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_check;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        contentView.setRefreshTime(Utils.getTime());
        contentView.setPullLoadEnable(false);
        // Both callbacks in getCaseList dismiss this dialog.
        onShowLoadingDialog();
        getCaseList();
    }

    @Override
    protected void setListeners() {
        contentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage "2", currentPage 1 loads page 2, while at 2 no request
                // is made and only the spinners stop.
                if (null != mData && currentPage < Integer.parseInt(mData.getTotalPage())) {
                    currentPage++;
                    getCaseList();
                } else {
                    onMessageLoad();
                }
            }
        });
    }

    /**
     * 从第一页重新加载
     */
    public void refresh() {
        mData = null;
        currentPage = 1;
        getCaseList();
    }

    private void getCaseList() {
        loadList(new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onMessageLoad();
                onDismissLoadingDialog();
                CaseData casedata = YJson.getObj(((HandleInfo) object).getData(), CaseData.class);
                casedata.getThreads().removeAll(Utils.nullCollection());
                if (null == mData) {
                    mData = casedata;
                    mAdapter = newAdapter(mData.getThreads());
                    contentView.setAdapter(mAdapter);
                    // Load-more is turned on only when the first page reports more than one total
                    // page.
                    contentView.setPullLoadEnable(Integer.parseInt(mData.getTotalPage()) > 1);
                } else {
                    mData.addCase(casedata.getThreads());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onMessageLoad();
                onDismissLoadingDialog();
            }
        }, PreferenceUtils.getString("memberid"), currentPage);
    }

    /**
     * 每页 20 条
     */
    protected void loadList(AcademyHandler handler, String memberid, int page) {
        HttpManager.getMyCaseList(handler, memberid, page, Consts.DEFAULT_PAGE_SIZE);
    }

    /**
     * 行点击由适配器自己打开讨论区
     */
    protected BaseAdapter newAdapter(ArrayList<CaseItem> threads) {
        return new CaseAdapter(getActivity(), threads);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one was active, and updates
     * the shown refresh time.
     */
    private void onMessageLoad() {
        contentView.stopRefresh();
        contentView.stopLoadMore();
        contentView.setRefreshTime(Utils.getTime());
    }
}
