/*
 * Loads the video home tab. initControls sets the header and calls initData, which fetches the
 * home payload and parses it once with Gson into a Data object. That same object feeds two
 * RecyclerVideoAdapter instances, one labelled "基础培训" and one "会议视频", each in a two-column
 * vertical staggered grid. Taps on items in either grid open the video screen with the tapped
 * DataItem. When the request fails, a connection-failure layout is shown; tapping it hides the
 * layout and calls initData again.
 */
package com.brivivex.academy.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.adapter.RecyclerVideoAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;

public class Video_Home_Fragment extends BaseFragment implements View.OnClickListener {

    @ViewId(R.id.iv_Side_Pull_Button)
    private ImageView iv_Side_Pull_Button;
    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView back;
    @ViewId(R.id.et_video_search)
    private TextView et_video_search;
    @ViewId(R.id.iv_video_more)
    private TextView iv_video_more;
    @ViewId(R.id.recylerView_video_meeting)
    private RecyclerView recylerView_video_meeting;
    @ViewId(R.id.recylerView_video_basic)
    private RecyclerView recylerView_video_basic;
    @ViewId(R.id.iv_basic_more)
    private TextView iv_basic_more;
    @ViewId(R.id.connection_failure)//网络连接失败
    private RelativeLayout connection_failure;

    public Video_Home_Fragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_home;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText("视频");
        back.setVisibility(View.INVISIBLE);
        iv_Side_Pull_Button.setVisibility(View.VISIBLE);

        initData();
    }

    private void initData() {

        // Both handlers dismiss this dialog, so it closes on success and on failure.
        onShowLoadingDialog();
        HttpManager.getVideoHomeData(new AcademyHandler(getActivity()) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                String data = handleInfo.getData();
                // Gson throws on malformed JSON here, so a bad payload fails inside the handler
                // before either grid is bound.
                Data videoData = new Gson().fromJson(data, Data.class);

                //基础培训
                StaggeredGridLayoutManager sgrid_basic = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recylerView_video_basic.setLayoutManager(sgrid_basic);
                // Both adapters receive the same Data; the label string is the only argument that
                // differs between them.
                final RecyclerVideoAdapter basic_adapter = new RecyclerVideoAdapter(getActivity(), videoData, "基础培训");
                recylerView_video_basic.setAdapter(basic_adapter);
                basic_adapter.setOnItemClickLitener(new RecyclerVideoAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position, DataItem dataItem) {
                        // The position argument is unused; the adapter hands over the DataItem
                        // itself.
                        IntentManager.startVideoNewActivity(getActivity(), dataItem);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });

                //会议视频
                StaggeredGridLayoutManager sgrid_meeting = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recylerView_video_meeting.setLayoutManager(sgrid_meeting);
                final RecyclerVideoAdapter meeting_adapter = new RecyclerVideoAdapter(getActivity(), videoData, "会议视频");
                recylerView_video_meeting.setAdapter(meeting_adapter);
                meeting_adapter.setOnItemClickLitener(new RecyclerVideoAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position, DataItem dataItem) {
                        IntentManager.startVideoNewActivity(getActivity(), dataItem);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                // The failure layout stays visible until tapped; its click hides it and retries.
                connection_failure.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListeners() {
        iv_basic_more.setOnClickListener(this);
        iv_video_more.setOnClickListener(this);
        // The back view is invisible and onClick has no case for its id, so a tap on it falls
        // through to default.
        back.setOnClickListener(this);
        et_video_search.setOnClickListener(this);
        iv_Side_Pull_Button.setOnClickListener(this);
        connection_failure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown here, such as a ClassCastException when the host is not
        // MainActivity, is printed and swallowed, so a failed tap does nothing.
        try {
            switch (v.getId()) {
                case R.id.connection_failure:
                    connection_failure.setVisibility(View.GONE);
                    initData();
                    break;

                case R.id.iv_Side_Pull_Button:
                    ((MainActivity) getActivity()).openDrawer();
                    break;

                case R.id.et_video_search:
                    IntentManager.startSearchActivity(getActivity(), Consts.SEARCH_TYPE_VIDEO);
                    break;
                //会议视频更多
                case R.id.iv_video_more:
                    // Each "more" link opens the same list screen and passes a key and a title:
                    // "meeting" for meeting videos, "basic" for basic training.
                    IntentManager.startVideoBasicActivity(getActivity(), "meeting", "会议视频");
                    break;
                //基础培训更多
                case R.id.iv_basic_more:
                    IntentManager.startVideoBasicActivity(getActivity(), "basic", "基础培训");
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
