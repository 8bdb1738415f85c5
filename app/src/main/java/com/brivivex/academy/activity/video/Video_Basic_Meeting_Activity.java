/*
 * Lists meeting videos or basic-training courses, chosen by the title passed in the intent, as an
 * endlessly loading one-column list, and opens a second-level screen for a tapped entry.
 * initControls maps the title to idkey and calls initData, which builds the adapters on its first
 * run and then requests the page in page. The success handler marks the last page, attaches the
 * endless and click listeners on page 1, appends the items and advances page. A failure tells the
 * footer adapter to show a load failure. Both the footer click and the endless threshold call
 * initData again, so retries and further pages share one path.
 */
package com.brivivex.academy.activity.video;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.RecyclerBasicMettingAdapter;
import com.brivivex.academy.adapter.RecyclerFooterAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.recyclerview.HeaderSpanSizeLookup;

import java.util.List;

public class Video_Basic_Meeting_Activity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_back)
    private TextView tv_back;
    @ViewId(R.id.tv_title)
    private TextView tv_title;
    @ViewId(R.id.recycler_video_BM)
    private RecyclerView recycler_video_BM;


    private String title;
    /**
     * Server category, "1" or "2". It picks both the request and which list of the response is
     * read.
     */
    private String idkey;
    private Data videoData;
    private List<DataItem> dataItems;
    private GridLayoutManager manager;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Next page to request, starting at 1. It advances only after a successful response, so a
     * failed request is retried with the same number.
     */
    private int page = 1;
    private RecyclerBasicMettingAdapter recyclerVideoAdapter;
    private RecyclerFooterAdapter recyclerFooterAdapter;
    @ViewId(R.id.mCardView)
    private CardView mCardView;


    @Override
    protected int getLayoutId() {
        return R.layout.video_basic_meeting_activity;
    }

    @Override
    protected void readIntent() {
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        tv_title.setText(title);
        // The meeting title gives idkey "1" and the training title gives "2".
        if (title.equals("会议视频")) {
            idkey = "1";
        } else if (title.equals("基础培训")) {
            idkey = "2";
        }
        initData();
        onShowLoadingDialog();
    }


    private void initData() {
        // manager doubles as a flag that the adapters exist. On later calls from the footer or the
        // endless listener this block is skipped and only the request below runs.
        if(manager==null) {
            recyclerVideoAdapter = new RecyclerBasicMettingAdapter(this, title);
            // The footer adapter wraps the content adapter and is the one set on the RecyclerView.
            recyclerFooterAdapter = new RecyclerFooterAdapter(this, recyclerVideoAdapter);
            manager = new GridLayoutManager(this, 1);
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup(recyclerFooterAdapter, manager.getSpanCount()));
            recycler_video_BM.setLayoutManager(manager);
            // The footer is shown from the start, so a failed first page can be reloaded from it too.
            recycler_video_BM.setAdapter(recyclerFooterAdapter);
            recyclerFooterAdapter.setOnFooterViewClickListener(new RecyclerFooterAdapter.onFooterViewClickListener() {
                @Override
                public void onFooterViewClick() {
                    initData();

                }
            });
        }

        // Requests 10 items of category idkey at the current page.
        HttpManager.getVideoMettingData(idkey, page, 10,new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                Data mData = new Gson().fromJson(data, Data.class);
                //是否是最后一页
                if (recyclerVideoAdapter != null && page == mData.getTotalPage()) {
                    recyclerVideoAdapter.isLast();
                }
                // Meeting responses carry their entries in videos, training responses in courses.
                if (idkey.equals("1")) {
                    dataItems = mData.getVideos();
                } else {
                    dataItems = mData.getCourses();
                }


                assert recyclerVideoAdapter != null;
                // The endless and item listeners are attached on page 1 only. Later pages only
                // advance the adapter and append.
                if (page == 1) {
                    //首次加载
                    recyclerVideoAdapter.setOnEndlessListener(recyclerFooterAdapter, new RecyclerBasicMettingAdapter.OnEndlessListener() {
                        @Override
                        public void onReachThreshold() {

                            initData();

                        }
                    });

                    recyclerVideoAdapter.setOnItemClickLitener(new RecyclerBasicMettingAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position, DataItem dataItem) {
                            String name;
                            String forumid;
                            // Meeting entries supply name and id, training entries coursename and
                            // courseid. Either pair goes to the next screen with idkey.
                            if (title.equals("会议视频")) {
                                name = dataItem.getName();
                                forumid = dataItem.getId();
                            } else {
                                Log.e("cs_size", dataItems.size() + "ss");
                                name = dataItem.getCoursename();
                                forumid = dataItem.getCourseid();
                            }
                            IntentManager.startVideoBasicMeetingTwoActivity(
                                    Video_Basic_Meeting_Activity.this, idkey, name, forumid);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    //load more success
                    recyclerVideoAdapter.next();
                }

                // page is incremented only after the items are appended, so the next initData call
                // asks for the following page.
                recyclerVideoAdapter.addItems(dataItems);
                page++;


            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // page is left unchanged, so the footer click repeats the same request.
                recyclerFooterAdapter.onLoadFail();
            }
        });

    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes this screen.
        try {
            switch (v.getId()) {

                case R.id.tv_back:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
