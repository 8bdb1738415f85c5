/*
 * Shows the paged lessons of one course, identified by the "courseid" intent extra. A tapped
 * lesson opens the video screen, unless the signed-in user's role is "0", in which case a toast is
 * shown instead. getTrainLessonList requests currentPage with the course id. Its handler builds
 * the adapter from the first response or appends classes from later ones. Pull-to-refresh resets
 * mData and the page to 1, and load-more advances the page while it is below the server's total.
 */
package com.brivivex.academy.activity.train;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.TrainLessonListAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.TrainLessonItem;
import com.brivivex.academy.model.TrainLessonListData;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

/**
 * @className TrainLessonListActivity
 * @packageName com.brivivex.academy.activity.train
 */
public class TrainLessonListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    @ViewId(R.id.tv_back)
    private TextView backView;

    @ViewId(R.id.tv_title)
    private TextView titleView;

    @ViewId(R.id.im_opera)
    private ImageView operaView;

    @ViewId(R.id.train_list_content)
    private RefreshListView trainLessonContentView;

    private TrainLessonListAdapter lessonListAdapter;
    /**
     * Null until a first page arrives and again after a refresh. Its classes list backs the
     * adapter, and later pages are passed to addClasses.
     */
    private TrainLessonListData mData;
    /**
     * Page last requested, starting at 1. It goes up before a load-more request, down again if
     * that request fails, and back to 1 on refresh.
     */
    private int currentPage = 1;
    /**
     * Course id from the intent, sent with every page request.
     */
    private String courseid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_lesson;
    }

    @Override
    protected void readIntent() {
        courseid=getIntent().getStringExtra("courseid");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.train_title);
        trainLessonContentView.setRefreshTime(Utils.getTime());
        trainLessonContentView.setPullLoadEnable(false);
        onShowLoadingDialog();
        getTrainLessonList();
    }

    private void getTrainLessonList() {
        HttpManager.getTrainLesson(Consts.TRAIN_LESSON_PAGE_SIZE, currentPage,courseid, new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onMessageLoad();
                onDismissLoadingDialog();
                HandleInfo handleInfo= (HandleInfo) object;
                TrainLessonListData lessonListData=YJson.getObj(handleInfo.getData(),TrainLessonListData.class);
                // First load or refresh: a fresh adapter replaces any earlier one instead of
                // appending to it.
                if (mData == null) {
                    mData=lessonListData;
                    lessonListAdapter =new TrainLessonListAdapter(TrainLessonListActivity.this,mData.getClasses());
                    trainLessonContentView.setAdapter(lessonListAdapter);
                    // Load-more is enabled only when totalPage, parsed from a string, is above 1.
                    if(Integer.parseInt(mData.getTotalPage())>1)
                    {
                        trainLessonContentView.setPullLoadEnable(true);
                    }

                } else {
                    mData.addClasses(lessonListData.getClasses());
                    lessonListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onMessageLoad();
                onDismissLoadingDialog();
                // 加载更多失败：退回页码，下次再请求这一页
                if (mData != null) {
                    // A first load or refresh leaves mData null, so a failure there keeps the page
                    // at 1.
                    currentPage--;
                }
            }
        });

    }

    /**
     * Called on success, on failure and when nothing is left to load, so both list indicators
     * always stop.
     */
    private void onMessageLoad() {
        trainLessonContentView.stopRefresh();
        trainLessonContentView.stopLoadMore();
        trainLessonContentView.setRefreshTime(Utils.getTime());
    }


    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        trainLessonContentView.setOnItemClickListener(this);
        trainLessonContentView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Nulling mData makes the next success rebuild the list rather than append a
                // duplicate first page.
                mData=null;
                currentPage=1;
                getTrainLessonList();
            }

            @Override
            public void onLoadMore() {
                // Example: totalPage "2" allows one load-more, for page 2. After that the else
                // branch just stops the indicator.
                if(mData!=null&&currentPage<Integer.parseInt(mData.getTotalPage()))
                {
                    currentPage++;
                    getTrainLessonList();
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
        // The role check comes before any lesson lookup, so a role of "0" never opens the video
        // screen.
        if("0".equals(AcademyApplication.getInstance().getUserInfo().getRole()))
        {
            Toaster.show(TrainLessonListActivity.this,R.string.member_tip);
        }
        else {
            // Positions are one ahead of the class list, so position 1 opens class 0. The -1 is
            // passed unchanged to the video screen.
            IntentManager.startTrainVideoActivity(TrainLessonListActivity.this,mData.getClasses().get(position-1),-1);
        }
    }



}
