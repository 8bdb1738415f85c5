/*
 * Shows a paged list of training courses fetched from the server, and opens a course's lesson list
 * when a row is tapped. initControls starts the first request. getTrainDirectoryList then posts a
 * request for currentPage, and its handler either builds the adapter from the first response or
 * appends later pages to mData. The refresh listener clears mData and restarts from page 1.
 * Load-more advances currentPage until it reaches the server's total page count. Whether mData is
 * null decides both whether a response is appended and whether a failure steps the page back.
 */
package com.brivivex.academy.activity.train;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.TrainDirectoryListAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.TrainDirectoryData;
import com.brivivex.academy.model.TrainItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

import java.util.ArrayList;

/**
 * @className TrainDirectoryActivity
 * @packageName com.brivivex.academy.activity.train
 */
public class TrainDirectoryActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    @ViewId(R.id.tv_back)
    private TextView backView;

    @ViewId(R.id.tv_title)
    private TextView titleView;

    @ViewId(R.id.im_opera)
    private ImageView operaView;

    @ViewId(R.id.train_list_content)
    private RefreshListView trainContentView;

    private TrainDirectoryListAdapter mAdapter;
    /**
     * First loaded page. Later pages are passed to its addTrainList and the adapter is notified.
     * Null means no first page has loaded yet, or a refresh is pending.
     */
    private TrainDirectoryData mData;
    private ArrayList<TrainItem> items;
    /**
     * Page last requested, starting at 1. It is advanced before a load-more request, stepped back
     * when that request fails, and reset to 1 on pull-to-refresh.
     */
    private int currentPage = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_directory;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.train_title);
        operaView.setVisibility(View.VISIBLE);
        operaView.setImageResource(R.drawable.ic_search);
        trainContentView.setRefreshTime(Utils.getTime());
        // Load-more stays off until a first response reports more than one page.
        trainContentView.setPullLoadEnable(false);
        onShowLoadingDialog();
        getTrainDirectoryList();
    }

    private void getTrainDirectoryList() {
        // The same handler serves first loads, refreshes and load-more; only the state of mData
        // tells them apart.
        HttpManager.getTrainDirectory(Consts.TRAIN_DIRETORY_PAGE_SIZE, currentPage,new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onMessageLoad();
                onDismissLoadingDialog();
                HandleInfo handleInfo= (HandleInfo) object;
                TrainDirectoryData trainDirectoryData=YJson.getObj(handleInfo.getData(), TrainDirectoryData.class);
                // A null mData means a first load or a refresh, so a new adapter is built and set,
                // replacing any earlier one.
                if (mData == null) {
                    mData=trainDirectoryData;
                    items=mData.getCourses();
                    mAdapter=new TrainDirectoryListAdapter(TrainDirectoryActivity.this,trainDirectoryData.getCourses());
                    trainContentView.setAdapter(mAdapter);
                    // totalPage arrives as a string. For example "3" enables load-more, while "1"
                    // leaves it off so no further page is ever requested.
                    if(Integer.parseInt(mData.getTotalPage())>1)
                    {
                        trainContentView.setPullLoadEnable(true);
                    }

                } else {
                    mData.addTrainList(trainDirectoryData.getCourses());
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onMessageLoad();
                onDismissLoadingDialog();
                // 加载更多失败：退回页码，下次再请求这一页
                if (mData != null) {
                    // Without this step the failed page would be skipped, because onLoadMore
                    // increments before requesting.
                    currentPage--;
                }
            }
        });

    }

    /**
     * Stops both the refresh and the load-more indicators and stamps the refresh time. It runs on
     * success, on failure, and when load-more has nothing left, so neither indicator is left
     * running.
     */
    private void onMessageLoad() {
        trainContentView.stopRefresh();
        trainContentView.stopLoadMore();
        trainContentView.setRefreshTime(Utils.getTime());
    }


    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        operaView.setOnClickListener(this);
        trainContentView.setOnItemClickListener(this);
        trainContentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing mData makes the next success rebuild the adapter instead of appending,
                // and keeps a failed refresh from decrementing currentPage.
                mData=null;
                currentPage=1;
                getTrainDirectoryList();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage "3", load-more requests pages 2 and 3. At currentPage 3
                // the else branch only stops the indicator.
                if(mData!=null&&currentPage<Integer.parseInt(mData.getTotalPage()))
                {
                    currentPage++;
                    getTrainDirectoryList();
                }
                else
                {
                    onMessageLoad();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one ahead of the course list, so position 1 opens course index 0.
        // The course id is passed on to the lesson list screen.
        IntentManager.startTrainLessonListActivity(TrainDirectoryActivity.this,mData.getCourses().get(position-1).getCourseid());
    }
}
