/*
 * Shows a paged list of case threads fetched for the signed-in member under the about-my-comment
 * title, with pull-to-refresh and load-more on a RefreshListView. initControls shows a loading
 * dialog and requests page 1. Each response either seeds mData and a new CaseAdapter, when mData
 * is null, or appends its threads to mData. mData and currentPage are the shared paging state:
 * refresh clears mData and resets the page to 1, load-more advances the page only while it is
 * below the server's total, and a failed load-more steps it back.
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
 * AboutMyCommentActivity.java
 * ClassName:AboutMyCommentActivity
 * 
 * <关于我的评论>
 */
public class AboutMyCommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;

    @ViewId(R.id.list_content)
    private RefreshListView contentView;
    /**
     * Created once per first-page load and reused for appended pages until the next refresh.
     */
    private CaseAdapter mAdapter;
    /**
     * One-based page index sent to the server; it names the page most recently requested, not the
     * last one received.
     */
    private int currentPage = 1;
    /**
     * Null means the next response is treated as a first page; it is set to the first page's data
     * and then grown by later pages.
     */
    private CaseData mData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_case;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.about_my_comment);
        contentView.setRefreshTime(Utils.getTime());
        // Load-more stays off until the first page reports more than one page in total.
        contentView.setPullLoadEnable(false);
        onShowLoadingDialog();
        getAboutMyCommentList();
    }

    /**
     * 获取关于我的评论
     */
    private void getAboutMyCommentList() {
        // The member id is read from the application's user info at call time, and currentPage is
        // read as the request is built, so callers must set the page before calling.
        HttpManager.getAboutMyCommentList(new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onMessageLoad();
                onDismissLoadingDialog();
                HandleInfo info = (HandleInfo) object;
                CaseData casedata = YJson.getObj(info.getData(), CaseData.class);
                // removeAll drops every thread equal to any element of Utils.nullCollection()
                // before the data is stored or shown.
                casedata.getThreads().removeAll(Utils.nullCollection());
                if (null == mData) {
                    mData = casedata;
                    mAdapter = new CaseAdapter(AboutMyCommentActivity.this, mData.getThreads());
                    contentView.setAdapter(mAdapter);
                    // totalPage arrives as a string; for "3" load-more is enabled, for "1" it
                    // stays off.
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
                    currentPage--;
                }
            }
        }, AcademyApplication.getInstance().getUserInfo().getMemberid(),
                currentPage, Consts.DEFAULT_PAGE_SIZE);
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        contentView.setOnItemClickListener(this);
        contentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {
            @Override
            public void onRefresh() {
                mData = null;
                currentPage = 1;
                getAboutMyCommentList();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage "3" and currentPage 2, the page becomes 3 and is
                // fetched; at 3 the test fails and only the footer indicator is stopped.
                if (null != mData && currentPage < Integer.parseInt(mData.getTotalPage())) {
                    currentPage++;
                    getAboutMyCommentList();
                } else {
                    onMessageLoad();
                }
            }
        });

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
     * Stops whichever indicator, header or footer, is running and stamps a new refresh time; used
     * after success, after failure and after an exhausted load-more.
     */
    private void onMessageLoad() {
        contentView.stopRefresh();
        contentView.stopLoadMore();
        contentView.setRefreshTime(Utils.getTime());
    }
}
