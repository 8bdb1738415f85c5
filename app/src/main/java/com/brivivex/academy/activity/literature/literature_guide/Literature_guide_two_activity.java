/*
 * Shows the articles of one guide category picked on the first guide screen. readIntent takes the
 * title, id and classId extras. initControls shows the loading dialog and requests data with "2",
 * "2" and classId. On success the JSON payload becomes the guide_bean field, whose articles fill a
 * single-column list, and tapping an article opens the detail screen for it.
 */
package com.brivivex.academy.activity.literature.literature_guide;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.RecyclerAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.HandleInfo;

public class Literature_guide_two_activity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_back)
    private TextView tv_back;

    @ViewId(R.id.tv_title)
    private TextView tv_title;

    @ViewId(R.id.recycler_view)
    private RecyclerView recycler_view;

    private String stringTitle;
    /**
     * Parsed response kept as a field so the tap handler reads the same article list the adapter
     * shows.
     */
    private Data guide_bean;
    private String id;
    /**
     * Read from the "classId" extra and forwarded unchanged as the third request argument.
     */
    private String classId;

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
        HttpManager.getGuideTwoData("2", "2", classId, new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                // 隐藏加载对话框
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                // Gson maps the JSON string from HandleInfo.getData onto Data; the rows below come
                // straight from its getArticles list.
                guide_bean = new Gson().fromJson(data, Data.class);
                //创建一个瀑布流布局管理器
                StaggeredGridLayoutManager layoutManager = new
                        StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                //为RecyclerView设置布局管理器
                recycler_view.setLayoutManager(layoutManager);
                //创建一个自定义的Adapter
                RecyclerAdapter recyclerAdapter = new RecyclerAdapter(Literature_guide_two_activity.this, guide_bean.getArticles());
                //为RecyclerView设置自定义的Adapter
                recycler_view.setAdapter(recyclerAdapter);
                recyclerAdapter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Opens the detail screen with null as the second argument, the same "2"
                        // sent as the first request argument, and the tapped DataItem itself
                        // rather than its ids.
                        IntentManager.startCollectDetailActivity(Literature_guide_two_activity.this, null, "2", guide_bean.getArticles().get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back label finishes the activity; other ids are ignored.
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
