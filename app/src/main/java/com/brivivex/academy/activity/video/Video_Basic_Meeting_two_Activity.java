/*
 * Shows the entries of one meeting or training course in a two-column, endlessly loading grid, and
 * opens the video screen for a tapped entry. readIntent takes the "id", "title" and "meetingId"
 * extras, and initControls maps the category to idkey before calling initData. initData builds the
 * adapters once, then requests the current page for idkey and forumid. The success handler marks
 * the last page, wires listeners on page 1, appends the items and advances page. The footer click
 * and the endless threshold both re-enter initData, so retries and further pages share one path.
 */
package com.brivivex.academy.activity.video;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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

public class Video_Basic_Meeting_two_Activity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_back)
    private TextView tv_back;
    @ViewId(R.id.tv_title)
    private TextView tv_title;

    private String title;
    private String idkey;
    private List<DataItem> dataItems;
    /**
     * Next page to request, starting at 1. It advances only on success, so a failure retries the
     * same page.
     */
    private int page = 1;
    /**
     * Meeting or course id from the "meetingId" extra, sent with every request.
     */
    private String forumid;
    @ViewId(R.id.recycler_video_BM)
    private RecyclerView recycler_video_BM;
    private RecyclerBasicMettingAdapter recyclerBasicMettingAdapter;
    private RecyclerFooterAdapter recyclerFooterAdapter;
    private GridLayoutManager manager;
    /**
     * Category from the first-level screen, "1" or "2", used only to derive idkey.
     */
    private String id_key;
    private int firstVisiblePosition;
    private RelativeLayout.LayoutParams lp;

    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    @ViewId(R.id.bottom_Load)
    private TextView bottom_Load;
    private Data videoData;


    @Override
    protected int getLayoutId() {
        return R.layout.video_basic_meeting_activity;
    }

    @Override
    protected void readIntent() {
        id_key = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        forumid = getIntent().getStringExtra("meetingId");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        tv_title.setText(title);

        // Category "2" becomes request key "22" and "1" becomes "12". The key then selects both
        // the endpoint parameters and which list is read from the response.
        if (id_key.equals("2")) {
            idkey = "22";
        } else if (id_key.equals("1")) {
            idkey = "12";
        }
        onShowLoadingDialog();
        initData();
    }


    private void initData() {
        // The adapters are built once. Calls from the footer or the endless listener skip straight
        // to the request.
        if (manager == null) {
            recyclerBasicMettingAdapter = new RecyclerBasicMettingAdapter(this, idkey);
            recyclerFooterAdapter = new RecyclerFooterAdapter(this, recyclerBasicMettingAdapter);
            // Two columns. The span lookup receives the footer adapter and this span count.
            manager = new GridLayoutManager(this, 2);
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
        Log.e("cs_foum", forumid + "  idkey:" + idkey);
        // Sends idkey, forumid and the page. Unlike the first-level screen, no page size is passed
        // here.
        HttpManager.getVideoMettingTwoData(idkey, forumid, page, new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                Data mData = new Gson().fromJson(data, Data.class);
                //是否是最后一页
                if (recyclerBasicMettingAdapter != null && page == mData.getTotalPage()) {
                    recyclerBasicMettingAdapter.isLast();
                }
                // "12" responses carry videos; any other key reads classes.
                if ("12".equals(idkey)) {
                    dataItems = mData.getVideos();
                } else {
                    dataItems = mData.getClasses();
                }


                assert recyclerBasicMettingAdapter != null;
                // The endless and item listeners are attached on page 1 only. Later pages only
                // advance the adapter and append.
                if (page == 1) {
                    //首次加载
                    recyclerBasicMettingAdapter.setOnEndlessListener(recyclerFooterAdapter, new RecyclerBasicMettingAdapter.OnEndlessListener() {
                        @Override
                        public void onReachThreshold() {

                            initData();

                        }
                    });

                    recyclerBasicMettingAdapter.setOnItemClickLitener(new RecyclerBasicMettingAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position, DataItem dataItem) {
                            // The whole tapped DataItem is handed to the video screen.
                            IntentManager.startVideoNewActivity(Video_Basic_Meeting_two_Activity.this, dataItem);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    //load more success
                    recyclerBasicMettingAdapter.next();
                }

                recyclerBasicMettingAdapter.addItems(dataItems);
                // Advancing after appending keeps page pointing at the next unrequested page.
                page++;
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // page is untouched, so the footer click that calls initData requests the same
                // page again.
                recyclerFooterAdapter.onLoadFail();
            }
        });

    }

    @Override
    protected void setListeners() {
        tv_back.setOnClickListener(this);
        bottom_Load.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the back button is matched here; it finishes the screen.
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
