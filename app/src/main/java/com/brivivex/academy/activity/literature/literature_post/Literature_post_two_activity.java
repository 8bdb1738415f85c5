/*
 * Shows the articles of one post category and manages a load-more label under the list. readIntent
 * takes the title, id and classId extras. initControls shows the loading dialog and requests data
 * with "4", "2" and classId. On success the parsed guide_bean feeds a one-column RecyclerAdapter
 * list whose taps open the detail screen. A scroll listener is also attached that shows the bottom
 * label during touch scrolling and hides it away from the end. Tapping that label bumps page,
 * hides it and reports that nothing more is available.
 */
package com.brivivex.academy.activity.literature.literature_post;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.RecyclerAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.listener.OnRcvScrollListener;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.HandleInfo;

public class Literature_post_two_activity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_back)
    private TextView tv_back;

    @ViewId(R.id.tv_title)
    private TextView tv_title;

    @ViewId(R.id.recycler_view)
    private RecyclerView recycler_view;

    private String stringTitle;
    /**
     * Kept as a field so the tap handler indexes the same article list that the adapter displays.
     */
    private Data guide_bean;
    private String id;
    private String classId;
    /**
     * Starts at 1 and goes up by one on each tap of the bottom label.
     */
    int page = 1;

    @ViewId(R.id.guide_bottom_Load)
    private TextView bottom_Load;

    /**
     * Layout params of bottom_Load, fetched again on every touch move.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Positions of the first and last visible items as of the latest touch move.
     */
    private int firstVisiblePosition;
    private int lastViewPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_literature_guide;
    }

    @Override
    protected void readIntent() {
        stringTitle = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        classId = getIntent().getStringExtra("classId");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // 显示加载对话框
        onShowLoadingDialog();
        tv_title.setText(stringTitle);
        // 请求指南页列表数据
        HttpManager.getGuideTwoData("4", "2", classId, new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                // 隐藏加载对话框
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                // Gson maps the JSON string from HandleInfo.getData onto Data.
                guide_bean = new Gson().fromJson(data, Data.class);
                //创建一个瀑布流布局管理器
                StaggeredGridLayoutManager layoutManager = new
                        StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                //为RecyclerView设置布局管理器
                recycler_view.setLayoutManager(layoutManager);
                //创建一个自定义的Adapter
                RecyclerAdapter recyclerAdapter = new RecyclerAdapter(Literature_post_two_activity.this, guide_bean.getArticles());
                //为RecyclerView设置自定义的Adapter
                recycler_view.setAdapter(recyclerAdapter);
                recyclerAdapter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Opens the detail screen with null, the same "4" sent as the first
                        // request argument, and the tapped DataItem.
                        IntentManager.startCollectDetailActivity(Literature_post_two_activity.this, null, "4", guide_bean.getArticles().get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                // 滚动时控制底部加载按钮的显示与隐藏
                recycler_view.setOnScrollListener(new OnRcvScrollListener() {
                    @Override
                    public void onBottom(int lastItem, int itemCount, int visibleItemCount) {
                        // Hides the label when the last visible item is not the final one: with 10
                        // items, lastItem 8 gives 8 < 9 and hides it, while lastItem 9 leaves it
                        // as it is.
                        if (lastItem < itemCount - 1) {
                            bottom_Load.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTouchMove(boolean canScrollDown, int firstVisibleItem, int lastItem,
                                            int itemCount, int visibleItemCount) {
                        // Setting the same params object back requests a fresh layout pass, so the
                        // label takes its space once shown.
                        lp = (LinearLayout.LayoutParams) bottom_Load.getLayoutParams();
                        int visibility = bottom_Load.getVisibility();
                        Log.e("cs_touchMove", canScrollDown + ":" + visibleItemCount + ":" + itemCount);
                        // Shows the label only while canScrollDown is true, the label is currently
                        // hidden, and not all items fit on screen; 6 visible of 20 qualifies, 20
                        // of 20 does not.
                        if (canScrollDown && visibility == View.GONE && visibleItemCount < itemCount) {
                            bottom_Load.setVisibility(View.VISIBLE);
                            bottom_Load.setLayoutParams(lp);
                        }
                        firstVisiblePosition = firstVisibleItem;
                        lastViewPosition = lastItem;
                    }
                });
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                // 隐藏加载对话框
                onDismissLoadingDialog();
            }
        });
    }

    @Override
    protected void setListeners() {
        // 给返回键设置点击监听
        tv_back.setOnClickListener(this);
        bottom_Load.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_bottom_Load:
                // Only advances page and hides the label; no request is made here, and the toast
                // reports that there is no more content.
                page++;
                bottom_Load.setVisibility(View.GONE);
                Toaster.showToast(this, "已无更多内容！");
                break;
            // The back label finishes the activity.
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
