/*
 * Lists the case threads the signed-in member follows, paged from the server into a
 * RefreshListView with pull-to-refresh and load-more. The first response after mData is cleared
 * builds mData and a CaseAdapter over its threads; later responses are merged into mData and the
 * adapter is notified. currentPage and mData carry the paging state across the refresh, load-more
 * and error callbacks. Tapping a row opens the case talk screen for the item the list shows at
 * that position.
 */
package com.brivivex.academy.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.CaseAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.CaseData;
import com.brivivex.academy.model.CaseItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

/**
 * MyAttentionActivity.java
 * ClassName:MyAttentionActivity
 * 
 * <我的关注>
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.list_content)
    private RefreshListView contentView;

    /**
     * Null marks that the next response starts the list afresh.
     */
    private CaseData mData;
    private CaseAdapter mAdapter;
    /**
     * Page index sent with each request, starting at 1 and advanced before a load-more fetch.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_case;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.my_attention);
        contentView.setRefreshTime(Utils.getTime());
        // Turned on only after a first page whose totalPage exceeds one.
        contentView.setPullLoadEnable(false);
        onShowLoadingDialog();
        getMyAttentionList();
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        contentView.setOnItemClickListener(this);
        contentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing mData before the request makes the success handler replace the adapter
                // rather than append to the old list.
                mData = null;
                currentPage = 1;
                getMyAttentionList();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage "2" and currentPage 1, page 2 is fetched; at 2 no
                // request is made and the footer indicator is simply stopped.
                if (null != mData && currentPage < Integer.parseInt(mData.getTotalPage())) {
                    currentPage++;
                    getMyAttentionList();
                } else {
                    onMessageLoad();
                }
            }
        });

    }

    private void getMyAttentionList() {
        // The member id and currentPage are read when this call is made, after any increment by
        // onLoadMore.
        HttpManager.getMyAttentionList(new AcademyHandler(MyAttentionActivity.this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onMessageLoad();
                onDismissLoadingDialog();
                HandleInfo info = (HandleInfo) object;
                CaseData casedata = YJson.getObj(info.getData(), CaseData.class);
                // Threads equal to any element of Utils.nullCollection() are removed before the
                // data is kept or displayed.
                casedata.getThreads().removeAll(Utils.nullCollection());
                if (null == mData) {
                    mData = casedata;
                    mAdapter = new CaseAdapter(MyAttentionActivity.this, mData.getThreads());
                    contentView.setAdapter(mAdapter);
                    // For a totalPage of "5" load-more becomes available; for "1" it stays off.
                    if (Integer.parseInt(mData.getTotalPage()) > 1) {
                        contentView.setPullLoadEnable(true);
                    }
                } else {
                    mData.addCase(casedata.getThreads());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onMessageLoad();
                onDismissLoadingDialog();
                // 加载更多失败：退回页码，下次再请求这一页
                if (mData != null) {
                    // mData is set only after a first page has loaded, so a failed first load or
                    // refresh leaves the page untouched; example: a failed load-more of page 3
                    // drops back to 2, and the next load-more asks for 3 again.
                    currentPage--;
                }
            }
        }, AcademyApplication.getInstance().getUserInfo().getMemberid(),
                currentPage, Consts.DEFAULT_PAGE_SIZE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            onBackPressed();
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 取列表正显示的条目（刷新时 mData 已清空）；position 含列表头
        IntentManager.startCaseTalkActivity(this, (CaseItem) parent.getItemAtPosition(position), position);
    }

    /**
     * Ends both the refresh and load-more animations and resets the shown refresh time, whichever
     * gesture started the load.
     */
    private void onMessageLoad() {
        contentView.stopRefresh();
        contentView.stopLoadMore();
        contentView.setRefreshTime(Utils.getTime());
    }

}
