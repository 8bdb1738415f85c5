/*
 * Builds the home screen: a top-news banner, a notice line, two article rows and two two-column
 * video grids, all filled from network responses. initControls prepares the image display options
 * and calls initData. initData shows a loading dialog and starts two requests: top news, which is
 * sent only when the network is up, and home content, whose callbacks are the only ones that
 * dismiss the dialog. The home-content JSON is parsed into contentData, which the grid click
 * listeners and onClick later index into. A failure of either request shows the connection_failure
 * view, and tapping that view hides it and runs initData again.
 */
package com.brivivex.academy.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.adapter.RecyclerHomeAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.TopNewsData;
import com.brivivex.academy.view.BannerSlideView;
import com.youdao.yjson.YJson;

import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

	@ViewId(R.id.iv_Side_Pull_Button)
	private ImageView iv_Side_Pull_Button;
	@ViewId(R.id.recylerView_video_home_basic)
	private RecyclerView recylerView_video_home_basic;
	@ViewId(R.id.recylerView_video_home_meeting)
	private RecyclerView recylerView_video_home_meeting;

	@ViewId(R.id.pager_banner)
	private BannerSlideView bannerPager;
	@ViewId(R.id.tv_call_board)
	private TextView tv_call_board;
	@ViewId(R.id.tv_home_leterature_more)
	private TextView tv_home_leterature_more;

	@ViewId(R.id.tv_home_leterature_content_0)
	private TextView tv_home_leterature_content_0;
	@ViewId(R.id.tv_home_leterature_collect_0)
	private TextView tv_home_leterature_collect_0;
	@ViewId(R.id.tv_home_leterature_date_0)
	private TextView tv_home_leterature_date_0;
	@ViewId(R.id.tv_home_leterature_viewed_0)
	private TextView tv_home_leterature_viewed_0;

	@ViewId(R.id.tv_home_leterature_content_1)
	private TextView tv_home_leterature_content_1;
	@ViewId(R.id.tv_home_leterature_collect_1)
	private TextView tv_home_leterature_collect_1;
	@ViewId(R.id.tv_home_leterature_date_1)
	private TextView tv_home_leterature_date_1;
	@ViewId(R.id.tv_home_leterature_viewed_1)
	private TextView tv_home_leterature_viewed_1;
	@ViewId(R.id.tv_call_title)
	private TextView tv_call_title;

	@ViewId(R.id.ll_home_leterature_0)
	private LinearLayout ll_home_leterature_0;
	@ViewId(R.id.ll_home_leterature_1)
	private LinearLayout ll_home_leterature_1;

	private DisplayImageOptions options;
	/**
	 * Last parsed top-news payload; initTopNewsData checks it for null before using its list.
	 */
	private TopNewsData topNewsData;
	@ViewId(R.id.et_home_search)
	private TextView et_home_search;

	@ViewId(R.id.iv_home_video_more)
	private TextView iv_home_video_more;
	@ViewId(R.id.iv_home_basic_more)
	private TextView iv_home_basic_more;
	/**
	 * Parsed home content. It stays null until the first successful home-content response, so a
	 * click on the notice or an article row before then throws inside onClick's try and is only
	 * printed.
	 */
	private Data contentData;
	@ViewId(R.id.connection_failure)
	private RelativeLayout connection_failure;
	@ViewId(R.id.main_scv)
	private ScrollView main_scv;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main;
	}

	@Override
	protected void readIntent() {
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				// 显示图像URI空请求
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 显示图像加载失败时
				.showImageOnFail(R.drawable.ic_launcher)
				// 图像重写表中添加一个简单的内存高速缓存
				.cacheInMemory(true)
				// 添加一个磁盘缓存图像
				.cacheOnDisk(true).build(); // 创建显示选项

		// 初始化
		initData();
	}

	/**
	 * Shows the loading dialog, then fires both requests without waiting, so either response may
	 * arrive first. Only the home-content callbacks dismiss the dialog; when offline, the top-news
	 * request is skipped and the dialog closes once home content answers.
	 */
	private void initData() {
		onShowLoadingDialog();
		getTopNewsList();
		HttpManager.getHomeContent(new AcademyHandler(getActivity()) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				// The handler receives an Object, which is cast to HandleInfo; its getData() holds
				// the JSON string that initContent parses.
				HandleInfo handelInfo = (HandleInfo) object;
				initContent(handelInfo);
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
				Log.e("cs_13", errorMsg + ";");
				connection_failure.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Parses the JSON into contentData and fills the views in this order: notice, the two article
	 * rows, then both video grids. Everything runs in one try. If any step throws, for example
	 * get(1) when article holds only one entry, the views after it, including both grids, stay
	 * unset and the stack trace is printed.
	 */
	private void initContent(HandleInfo handelInfo) {
		try {
			String data = handelInfo.getData();

			Gson gson = new Gson();
			contentData = gson.fromJson(data, Data.class);
			List<DataItem> conf = contentData.getConf();
			// The notice title and board become visible only when conf has at least one entry, and
			// only conf.get(0)'s title is shown; clicking the board opens that same entry.
			if (conf.size() > 0) {
				tv_call_title.setVisibility(View.VISIBLE);
				tv_call_board.setVisibility(View.VISIBLE);
				tv_call_board.setText(conf.get(0).getTitle());
			}

			List<DataItem> article = contentData.getArticle();
			// Exactly the first two articles are shown. They match the fixed rows
			// ll_home_leterature_0 and ll_home_leterature_1, which onClick maps to indexes 0 and
			// 1.
			tv_home_leterature_content_0.setText(article.get(0).getTitle_zh());
			tv_home_leterature_content_1.setText(article.get(1).getTitle_zh());

			tv_home_leterature_collect_0.setText(article.get(0).getFavorites());
			tv_home_leterature_collect_1.setText(article.get(1).getFavorites());
			tv_home_leterature_date_0.setText(article.get(0).getInsertime());
			tv_home_leterature_date_1.setText(article.get(1).getInsertime());

			tv_home_leterature_viewed_0.setText(article.get(0).getViewed());
			tv_home_leterature_viewed_1.setText(article.get(1).getViewed());

			// Two vertical spans, so the items fill two columns side by side.
			StaggeredGridLayoutManager basicLayoutManager = new StaggeredGridLayoutManager(
					2, StaggeredGridLayoutManager.VERTICAL);
			recylerView_video_home_basic.setLayoutManager(basicLayoutManager);
			// The adapter gets the whole contentData plus a section label. A click position from
			// this grid is used directly as an index into contentData.getCourse().
			RecyclerHomeAdapter basicAdapter = new RecyclerHomeAdapter(
					getActivity(), contentData, "基础培训");
			recylerView_video_home_basic.setAdapter(basicAdapter);
			basicAdapter.setOnItemClickLitener(new RecyclerHomeAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position,
						String classType, String forumid) {
					IntentManager.startVideoNewActivity(getActivity(),
							contentData.getCourse().get(position));

				}

				@Override
				public void onItemLongClick(View view, int position) {
				}
			});

			StaggeredGridLayoutManager meetingLayoutManager = new StaggeredGridLayoutManager(
					2, StaggeredGridLayoutManager.VERTICAL);
			recylerView_video_home_meeting.setLayoutManager(meetingLayoutManager);
			// Same setup for the meeting grid, except that click positions index into
			// contentData.getVideo().
			RecyclerHomeAdapter meetingAdapter = new RecyclerHomeAdapter(
					getActivity(), contentData, "会议视频");
			recylerView_video_home_meeting.setAdapter(meetingAdapter);
			meetingAdapter.setOnItemClickLitener(new RecyclerHomeAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position,
						String classType, String forumid) {
					IntentManager.startVideoNewActivity(getActivity(),
							contentData.getVideo().get(position));
				}

				@Override
				public void onItemLongClick(View view, int position) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void setListeners() {
		iv_Side_Pull_Button.setOnClickListener(this);
		tv_call_board.setOnClickListener(this);
		ll_home_leterature_1.setOnClickListener(this);
		ll_home_leterature_0.setOnClickListener(this);
		tv_home_leterature_more.setOnClickListener(this);
		iv_home_video_more.setOnClickListener(this);
		iv_home_basic_more.setOnClickListener(this);
		et_home_search.setOnClickListener(this);
		connection_failure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The try catches runtime failures, such as a null contentData, an index past a list's
		// end, or a host that is not MainActivity, and prints them instead of crashing.
		try {
			switch (v.getId()) {
			// Retry: hides the failure view and repeats the whole load, both requests and the
			// loading dialog included.
			case R.id.connection_failure:
				connection_failure.setVisibility(View.GONE);
				initData();
				break;
			case R.id.iv_Side_Pull_Button:
				((MainActivity) getActivity()).openDrawer();
				break;
			case R.id.im_setting:
				IntentManager.startSettingActivity(getActivity(), 0);
				break;
			case R.id.et_home_search:
				IntentManager.startSearchActivity(getActivity(), Consts.SEARCH_TYPE_VIDEO_ARTICLE);
				break;
			case R.id.tv_call_board:
				IntentManager.startLiteratureDetailsHomeActivity(getActivity(),
						null, contentData.getConf().get(0));
				break;
			case R.id.tv_home_leterature_more:
				((MainActivity) getActivity()).openLieterature();
				break;
			case R.id.ll_home_leterature_0:
				IntentManager.startLiteratureDetailsHomeActivity(getActivity(),
						null, contentData.getArticle().get(0));
				break;
			case R.id.ll_home_leterature_1:
				IntentManager.startLiteratureDetailsHomeActivity(getActivity(),
						null, contentData.getArticle().get(1));
				break;
			// Each more button opens its list with the same section label that its grid uses on
			// this screen.
			case R.id.iv_home_video_more:
				IntentManager.startVideoBasicActivity(getActivity(),
						"meeting", "会议视频");
				break;
			case R.id.iv_home_basic_more:
				IntentManager.startVideoBasicActivity(getActivity(),
						"basic", "基础培训");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests top news only when the network is connected. Otherwise it returns without touching
	 * the banner or the failure view.
	 */
	private void getTopNewsList() {
		if (Utils.isNetworkConnected(getActivity())) {
			HttpManager.getTopNews(new AcademyHandler(getActivity()) {
				@Override
				protected void handleSuccessMessage(Object object) {
					HandleInfo handleInfo = (HandleInfo) object;
					// The raw JSON is saved under key_top_news before parsing, so it is stored
					// even if parsing yields nothing.
					PreferenceUtils.putString("key_top_news",
							handleInfo.getData());
					initTopNewsData(handleInfo.getData());
				}

				@Override
				protected void handleError(int errorCode, String errorMsg) {
					Log.e("cs_handleError", "~~~~~~~~~~~~~");
					// A top-news failure shows the failure view even when home content loaded; it
					// leaves the loading dialog alone.
					connection_failure.setVisibility(View.VISIBLE);
				}
			}, "7");

		}
	}

	/**
	 * Parses the JSON with YJson and hands the list to the banner only when the result is non-null
	 * and the list is non-empty. An empty response leaves the banner as it was.
	 */
	private void initTopNewsData(String newsData) {
		topNewsData = YJson.getObj(newsData, TopNewsData.class);
		if (topNewsData != null && topNewsData.getTopnews().size() != 0) {
			bannerPager.setData(topNewsData.getTopnews());
		}

	}

}
