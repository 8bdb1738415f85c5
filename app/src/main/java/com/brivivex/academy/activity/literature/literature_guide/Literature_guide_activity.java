/*
 * Shows the top-level list of literature guide categories. initControls puts up the loading
 * dialog, titles the page from the "title" extra, and asks HttpManager for guide data with the
 * arguments "2" and "1". The success callback parses the returned JSON into Data, binds its
 * articles to the RecyclerView through RecyclerAdapter, and sends item taps to the second-level
 * guide screen. The articles field carries the list from that callback to the tap handler.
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
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;

import java.util.List;

public class Literature_guide_activity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_back)
    private TextView tv_back;

    @ViewId(R.id.tv_title)
    private TextView tv_title;

    @ViewId(R.id.recycler_view)
    private RecyclerView recycler_view;

    /**
     * Page heading, read from the "title" extra in readIntent and shown in initControls.
     */
    private String stringTitle;
    /**
     * Set only when the request succeeds; the tap listener reads it, and taps can only arrive
     * after the adapter is attached, which happens after this is filled.
     */
    private List<DataItem> articles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_literature_guide;
    }

    @Override
    protected void readIntent() {
        stringTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // 显示加载对话框
        onShowLoadingDialog();
        tv_title.setText(stringTitle);
        // 请求指南页列表数据
        HttpManager.getGuideData("2", "1", new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                // 隐藏加载对话框
                onDismissLoadingDialog();
                // The handler passes a HandleInfo whose data is a JSON string; Gson maps it onto
                // Data, and the staggered grid of span 1 set below shows one article per row.
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                Data guide_bean = new Gson().fromJson(data, Data.class);
                //创建一个瀑布流布局管理器
                StaggeredGridLayoutManager layoutManager = new
                        StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                //为RecyclerView设置布局管理器
                recycler_view.setLayoutManager(layoutManager);

                articles = guide_bean.getArticles();

                //创建一个自定义的Adapter
                RecyclerAdapter recyclerAdapter = new RecyclerAdapter(Literature_guide_activity.this, articles);
                //为RecyclerView设置自定义的Adapter
                recycler_view.setAdapter(recyclerAdapter);
                recyclerAdapter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        String classname = articles.get(position).getClassname();
                        String classid = articles.get(position).getClassid();
                        // The child screen gets the tapped item's classname and classid plus its
                        // 1-based position as a string, so tapping the first row (position 0)
                        // sends "1".
                        IntentManager.startLiterature_guide_two_activity(Literature_guide_activity.this,classname,classid,String.valueOf(position+1));
                    }

                    // Long presses are accepted but do nothing.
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
            // Only the back label is handled; it closes this screen.
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
