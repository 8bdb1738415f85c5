/*
 * Runs a keyword search of one type and shows the results, page by page, in a pull-to-refresh
 * list. The search button reads and trims the keyword and resets paging. Pull-to-refresh also
 * resets paging, while load-more moves currentPage up to the server's total page count. Every
 * request goes through search, whose handler builds a new adapter when mData is null and otherwise
 * appends to mData. Tapping a row opens either the video player or the detail screen, depending on
 * the item's category.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.SearchAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.SearchData;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

/**
 * 搜索：type 2 文献，5 视频，7 首页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.edit_key)
    private EditText keyEdit;
    @ViewId(R.id.search_text)
    private TextView searchView;
    @ViewId(R.id.list_content)
    private RefreshListView contentView;

    /**
     * Sent as a string with every request. It falls back to Consts.SEARCH_TYPE_VIDEO_ARTICLE when
     * the intent carries no "type" extra.
     */
    private int type;
    /**
     * Stays null until the search button is pressed with non-blank text. Until then, refresh and
     * load-more only stop the spinners.
     */
    private String keyword;
    /**
     * While this is null, the next successful response is taken as page one and replaces the list;
     * otherwise the response is appended.
     */
    private SearchData mData;
    private SearchAdapter mAdapter;
    /**
     * The 1-based page sent with the next request. Refresh and a new search set it back to 1.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_search;
    }

    @Override
    protected void readIntent() {
        type = getIntent().getIntExtra("type", Consts.SEARCH_TYPE_VIDEO_ARTICLE);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        contentView.setRefreshTime(Utils.getTime());
        // Load-more stays off until a first page reports more than one total page.
        contentView.setPullLoadEnable(false);
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        contentView.setOnItemClickListener(this);
        contentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {
            @Override
            public void onRefresh() {
                mData = null;
                currentPage = 1;
                search();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage "3", currentPage 2 requests page 3, while currentPage 3
                // makes no request and only stops the spinners.
                if (null != mData && currentPage < Integer.parseInt(mData.getTotalPage())) {
                    currentPage++;
                    search();
                } else {
                    onSearchLoad();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            onBackPressed();
            return;
        }
        keyword = keyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Clearing mData makes this search's response replace the previous list instead of being
        // appended to it.
        mData = null;
        currentPage = 1;
        onShowLoadingDialog();
        search();
    }

    private void search() {
        if (keyword == null) {
            onSearchLoad();
            return;
        }
        HttpManager.search(keyword, String.valueOf(type), currentPage, new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onSearchLoad();
                onDismissLoadingDialog();
                SearchData data = YJson.getObj(((HandleInfo) object).getData(), SearchData.class);
                // 第一页重建列表，后面的页追加
                if (null == mData) {
                    mData = data;
                    mAdapter = new SearchAdapter(SearchActivity.this, mData);
                    contentView.setAdapter(mAdapter);
                    contentView.setPullLoadEnable(Integer.parseInt(mData.getTotalPage()) > 1);
                } else {
                    mData.addSearchData(data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onSearchLoad();
                onDismissLoadingDialog();
                // 加载更多失败：退回页码，下次再请求这一页
                if (mData != null) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * 视频 "0" 与培训 "5" 播放，其余为文献详情；position 含列表头
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataItem item = mData.getResult().get(position - 1);
        String category = item.getCategory();
        if ("0".equals(category) || "5".equals(category)) {
            IntentManager.startVideoNewActivity(this, item);
        } else {
            IntentManager.startCollectDetailActivity(this, null, category, item);
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one was running, then updates
     * the shown refresh time.
     */
    private void onSearchLoad() {
        contentView.stopRefresh();
        contentView.stopLoadMore();
        contentView.setRefreshTime(Utils.getTime());
    }
}
