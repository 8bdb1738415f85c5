/*
 * Hosts the app's main screen. It has five fragment tabs switched by a radio group, a left drawer
 * menu whose header shows the current user, and a dismissable announcement banner. initControls
 * builds the tabs, starts Umeng and Baidu push, and fills the drawer. Opening the drawer loads
 * user info from the application cache or the server. State is shared with other screens through
 * preferences keys (memberid, key_login_new_info, announcement_flag) and through static members:
 * isFinishd, and the message tab with its two drawables, which setViewVisible swaps. The back key
 * needs two presses within two seconds to finish.
 */
package com.brivivex.academy.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseFragmentActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.fragment.ListMobileFragment;
import com.brivivex.academy.fragment.Literatrue_Home_Fragment;
import com.brivivex.academy.fragment.MainFragment;
import com.brivivex.academy.fragment.MineFragment;
import com.brivivex.academy.fragment.Video_Home_Fragment;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.UserInfo;
import com.brivivex.academy.umengpush.MyUmengNotificationClickHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewId(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	@ViewId(R.id.tab_rg_menu)
	private RadioGroup mTabRg;
	/**
	 * 上次按返回键的时间
	 */
	private long mExitTime;
	/**
	 * Array order is the tab index: tab i shows fragments[i], and the radio listener's
	 * setCurrentTab numbers rely on this order.
	 */
	private final Class<?>[] fragments = { Video_Home_Fragment.class,
			Literatrue_Home_Fragment.class, MainFragment.class,
			ListMobileFragment.class, MineFragment.class };
	@ViewId(R.id.drawer_layout)
	private DrawerLayout mDrawerLayout;
	/**
	 * False from initControls until onDestroy, so other code can read statically whether this
	 * screen is alive.
	 */
	public static Boolean isFinishd = true;
	// 左菜单
	@ViewId(R.id.left_drawer)
	private ListView mDrawerList;
	/**
	 * Static so setViewVisible can reach it without an instance; it is only usable after injection
	 * and initView have run.
	 */
	@ViewId(R.id.tab_message)
	private static RadioButton tab_message;
	@ViewId(R.id.tab_literature)
	private RadioButton tab_literature;

	@ViewId(R.id.post_main)
	// 换一换所在的RelativeLayout
	private RelativeLayout post_main;

	@ViewId(R.id.close_post)
	// 换一换关闭
	private ImageView close_post;

	@ViewId(R.id.tv_cancel_no)
	// 不显示
	private TextView tv_cancel_no;

	/**
	 * Both drawables are assigned in initView; setViewVisible needs them set first or it installs
	 * a null top drawable.
	 */
	private static Drawable redPointDrawable;
	private static Drawable normalDrawable;

	private ImageView indexView;
	private TextView nameView, levelView;
	private DisplayImageOptions options;

	private PushAgent mPushAgent;
	private String memberid;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void readIntent() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinishd = true;
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		String announcement_flag = PreferenceUtils
				.getString("announcement_flag");
		// A missing preference keeps the banner visible; only the exact string "false", written by
		// the tv_cancel_no click, hides it on later starts.
		if (announcement_flag != null && announcement_flag.equals("false")) {
			post_main.setVisibility(View.GONE);
		}
		initView();
		umengPush();
		isFinishd = false;
		// The keys "image" and "title" in each getData map are bound to im_index and tv_title in
		// each row.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.adapter_menu_item, new String[] { "image", "title" },
				new int[] { R.id.im_index, R.id.tv_title });
		// The header is added before setAdapter, as older ListView versions require. It takes list
		// position 0, so menu rows start at position 1 in onItemClick.
		View headerView = getLayoutInflater().inflate(R.layout.header_menu,
				null);
		indexView = (ImageView) headerView.findViewById(R.id.im_index);
		nameView = (TextView) headerView.findViewById(R.id.tv_name);
		levelView = (TextView) headerView.findViewById(R.id.tv_level);
		mDrawerList.addHeaderView(headerView);
		mDrawerList.setAdapter(adapter);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Runs on every opening, so the header picks up user info cached since the last
				// opening.
				loadUserInfo();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});
		// The oval launcher icon stands in while loading, for an empty URI and on failure. Avatars
		// are drawn with rounded corners of radius 100 and cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.oval_ic_launcher)
				.showImageForEmptyUri(R.drawable.oval_ic_launcher)
				.showImageOnFail(R.drawable.oval_ic_launcher).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(100)).cacheOnDisk(true)
				.build();
	}

	private void umengPush() {
		// =============umeng===========
		UmengUpdateAgent.update(this);
		mPushAgent = PushAgent.getInstance(this);
		PushAgent.getInstance(this).onAppStart();
		mPushAgent.enable(); // 开启推送功能
		Log.e("cs_push", "push-service已启动");
		mPushAgent.setMergeNotificaiton(false);// 多条通知

		// The click handler is kept on the application singleton as well as given to the push
		// agent, so it outlives this call.
		AcademyApplication.getInstance().umengNotificationClickHandler = new MyUmengNotificationClickHandler(
				MainActivity.this);
		mPushAgent
				.setNotificationClickHandler(AcademyApplication.getInstance().umengNotificationClickHandler);
		// Rebuilds the application's user info from the JSON LoginActivity stored, so loadUserInfo
		// can use the cache without a request.
		AcademyApplication.getInstance()
				.initUserInfo(PreferenceUtils
						.getString("key_login_new_info"));

		// 启动百度云推送
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(MainActivity.this, "api_key"));
	}

	/**
	 * List order here sets drawer row order; row k is list position k+1 because of the header.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_meeting_video);
		map.put("title", getString(R.string.meeting_video));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_doc_reading);
		map.put("title", getString(R.string.doc_browse));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_btrain);
		map.put("title", getString(R.string.base_train));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_network_meeting);
		map.put("title", getString(R.string.network_meeting));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_mcheck);
		map.put("title", getString(R.string.mobile_check));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_inter_online);
		map.put("title", getString(R.string.international_online));
		list.add(map);
		return list;
	}

	@TargetApi(17)
	private void initView() {
		redPointDrawable = getResources().getDrawable(
				R.drawable.tab_message_selector_redpoint);
		normalDrawable = getResources().getDrawable(R.drawable.tab_message_selector);
		// The relative compound drawable setter needs API 17, hence the TargetApi annotation; the
		// normal icon goes in the top slot.
		tab_message.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				normalDrawable, null, null);

		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragments.length;

		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置标签和文字
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragments[i], null);
		}

		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_video:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.tab_literature:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.tab_main:
					mTabHost.setCurrentTab(2);
					break;
				case R.id.tab_emr:
					mTabHost.setCurrentTab(3);
					break;
				case R.id.tab_mine:
					mTabHost.setCurrentTab(4);
					break;
				default:
					break;
				}

			}
		});
		// Opens on tab 2 (MainFragment) without touching the radio group, so the checked button
		// comes from the layout.
		mTabHost.setCurrentTab(2);
	}

	/**
	 * 打开抽屉
	 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(mDrawerList);
	}

	public void openLieterature() {
		mTabHost.setCurrentTab(1);
		// performClick on the radio also fires the check listener, which sets tab 1 again and
		// keeps the tab and the radio selection in step.
		tab_literature.performClick();
	}

	@Override
	protected void setListeners() {
		mDrawerList.setOnItemClickListener(this);
		// 添加换一换
		post_main.setOnClickListener(this);
		close_post.setOnClickListener(this);
		tv_cancel_no.setOnClickListener(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 返回键退出应用
		return keyCode == KeyEvent.KEYCODE_BACK ? exitApplication()
				: super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled; settingTag defaults to -1 when absent,
		// which matches neither branch and leaves the screen open.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				int settingTag = data.getIntExtra("settingTag", -1);
				if (settingTag == Consts.SETTING_SWITCH_ACCOUNT_TAG) {
					// 注销
					IntentManager.startLoginActivity(this);
					finish();
				} else if (settingTag == Consts.SETTING_LOGOUT_TAG) {
					// 退出
					IntentManager.startLoginActivity(this);
					finish();
				}
			}
		}
	}

	/**
	 * Uses the application's cached UserInfo when present; otherwise it fetches by the memberid
	 * stored at login.
	 */
	public void loadUserInfo() {
		UserInfo userInfo = AcademyApplication.getInstance()
				.getUserInfo();
		String memberid = PreferenceUtils.getString("memberid");
		Log.e("cs_memberid_main", memberid + "~~");
		if (userInfo == null) {
			onShowLoadingDialog();
			HttpManager.getUserInfo(memberid, new AcademyHandler(this) {
				@Override
				protected void handleSuccessMessage(Object object) {
					onDismissLoadingDialog();

					HandleInfo handleInfo = (HandleInfo) object;
					// The fetched JSON is stored and loaded into the application before the header
					// reads it, so later drawer openings take the cache branch.
					PreferenceUtils.putString("key_login_new_info",
							handleInfo.getData());
					AcademyApplication.getInstance()
							.initUserInfo(handleInfo.getData());
					UserInfo userInfo = AcademyApplication.getInstance()
							.getUserInfo();
					nameView.setText(userInfo.getUsername());
					levelView.setText(userInfo.getMajor());
					ImageLoader.getInstance().displayImage(
							userInfo.getAvatar(), indexView, options);
				}

				@Override
				protected void handleError(int errorCode, String errorMsg) {
					onDismissLoadingDialog();
				}
			});

		} else {
			levelView.setText(userInfo.getMajor());
			nameView.setText(userInfo.getUsername());

			ImageLoader.getInstance()
					.displayImage(userInfo.getAvatar(), indexView, options);
		}

	}

	/**
	 * 退出应用程序
	 */
	private boolean exitApplication() {
		// Two-press exit: a press at t=10000 toasts and records 10000, and a press at 11500 (1500
		// ms later, not over 2000) finishes. A press at 12500 would toast again instead.
		if ((System.currentTimeMillis() - mExitTime) > 2000L) {
			Toaster.showToast(this,
					getResources().getString(R.string.exit_tip));
			mExitTime = System.currentTimeMillis();

			return true;
		} else {

			finish();
			return false;

		}
	}

	@TargetApi(17)
	public static void setViewVisible(boolean showRedPoint) {
		if (!showRedPoint) {
			tab_message
					.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
							normalDrawable, null, null);
		} else {
			tab_message.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					redPointDrawable, null, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and falls through to default. Rows 1 to 6 follow getData order,
		// and rows 4 and 6 both open the waiting screen with their own title.
		switch (position) {
		case 1:
			// 会议视频
			IntentManager
					.startVideoBasicActivity(this, "meeting",
							getString(R.string.meeting_video));
			break;
		case 2:
			// 文献浏览
			openLieterature();
			// Only the literature row closes the drawer itself, since it switches tabs here
			// instead of starting another activity.
			mDrawerLayout.closeDrawers();
			break;
		case 3:
			// 中风基础
			IntentManager.startVideoBasicActivity(this, "basic",
					getString(R.string.base_train));
			break;
		case 4:
			// 网络会议
			IntentManager.startWaitingActivity(this,"网络会议");
			break;
		case 5:
			// 移动诊所
			toMobileCheckActivity();
			break;
		case 6:
			// 国际在线
			IntentManager.startWaitingActivity(this,"国际在线");
			break;
		default:
			break;
		}
	}

	private void toMobileCheckActivity() {
		String device_token = UmengRegistrar.getRegistrationId(this);
		memberid = PreferenceUtils.getString("memberid");
		Log.e("cs1", memberid + ":" + device_token);
		onShowLoadingDialog();
		// Sends the member id and Umeng token with type "3" before the mobile clinic opens; the
		// clinic screen is started only on success, and an error is only logged.
		HttpManager.putPhoneToken(memberid, device_token, "3",
				new AcademyHandler(this) {

					@Override
					protected void handleSuccessMessage(Object object) {
						onDismissLoadingDialog();
						IntentManager.startMobileCheckActivity(MainActivity.this);
					}

					@Override
					protected void handleError(int errorCode, String errorMsg) {
						onDismissLoadingDialog();
						Log.e("cs1", errorMsg + ":");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing hides the banner for this run only, while tv_cancel_no also saves "false" so
		// initControls hides it on later starts.
		case R.id.close_post:
			// 关闭换一换
			post_main.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel_no:
			// 不显示换一换
			PreferenceUtils.putString("announcement_flag", "false");
			post_main.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
