/*
 * Runs the collected-items screen, where seven radio buttons act as a tab bar over a ViewPager
 * whose pages come from CollectAdapter. Selecting a page checks the matching button. Checking a
 * button moves the pager to that index and posts the index to handler, which scrolls the
 * horizontal tab bar. The two listeners call each other, but the cycle ends because checking a
 * button that is already checked raises no further change. screenWidth is the only input to the
 * scroll offsets.
 */
package com.brivivex.academy.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseFragmentActivity;
import com.brivivex.academy.adapter.CollectAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.util.Utils;

public class MyCollectActivity extends BaseFragmentActivity implements
		OnClickListener {
	@ViewId(R.id.tv_back)
	private TextView tv_back;
	@ViewId(R.id.tv_title)
	private TextView tv_title;
	@ViewId(R.id.rg_collect)
	private RadioGroup mRg;
	@ViewId(R.id.rb_0)
	private RadioButton rb_0;
	@ViewId(R.id.rb_1)
	private RadioButton rb_1;
	@ViewId(R.id.rb_2)
	private RadioButton rb_2;
	@ViewId(R.id.rb_3)
	private RadioButton rb_3;
	@ViewId(R.id.rb_4)
	private RadioButton rb_4;
	@ViewId(R.id.rb_5)
	private RadioButton rb_5;
	@ViewId(R.id.rb_6)
	private RadioButton rb_6;
	@ViewId(R.id.vp_collect)
	private ViewPager mVp;
	@ViewId(R.id.mHScrollView)
	private HorizontalScrollView mHScrollView;

	/**
	 * Screen width in pixels; the handler derives the tab bar's scroll offsets from it.
	 */
	private int screenWidth;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collect;
	}

	@Override
	protected void readIntent() {
		// Read once here, and used later by the handler for every scroll offset.
		screenWidth = Utils.getScreenWidth(this);
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		tv_title.setText("我的收藏");
		// The first tab is marked checked to match the pager's starting page 0.
		rb_0.setChecked(true);

		initData();
	}

	private void initData() {
		mVp.setAdapter(new CollectAdapter(getSupportFragmentManager()));
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		// Keeps the tab bar in step when the user swipes: the page index maps directly to rb_0
		// through rb_6.
		mVp.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rb_0.setChecked(true);
					break;
				case 1:
					rb_1.setChecked(true);
					break;
				case 2:
					rb_2.setChecked(true);
					break;
				case 3:
					rb_3.setChecked(true);
					break;
				case 4:
					rb_4.setChecked(true);
					break;
				case 5:
					rb_5.setChecked(true);
					break;
				case 6:
					rb_6.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button moves the pager to its own index and sends that same index to the
				// handler to scroll the tab bar.
				switch (checkedId) {
				case R.id.rb_0:
					mVp.setCurrentItem(0);
					handler.sendEmptyMessage(0);
					break;
				case R.id.rb_1:
					mVp.setCurrentItem(1);
					handler.sendEmptyMessage(1);
					break;
				case R.id.rb_2:
					mVp.setCurrentItem(2);
					handler.sendEmptyMessage(2);
					break;
				case R.id.rb_3:
					mVp.setCurrentItem(3);
					handler.sendEmptyMessage(3);
					break;
				case R.id.rb_4:
					mVp.setCurrentItem(4);
					handler.sendEmptyMessage(4);
					break;
				case R.id.rb_5:
					mVp.setCurrentItem(5);
					handler.sendEmptyMessage(5);
					break;
				case R.id.rb_6:
					mVp.setCurrentItem(6);
					handler.sendEmptyMessage(6);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Back closes this screen with finish.
			finish();
			break;

		default:
			break;
		}
	}

	// scrolls the tab bar so the selected tab stays visible
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example with screenWidth 1080: message 2 scrolls to 356, 3 to 712, 4 to 1069 and 5
			// to 1080, while 1 scrolls back to 0. Messages 0 and 6 fall to default and leave the
			// bar where it is.
			switch (msg.what) {
			case 1:

				mHScrollView.smoothScrollTo(0, 0);
				break;
			case 2:
				mHScrollView.smoothScrollTo((int) (screenWidth * 0.33), 0);
				break;
			case 3:
				mHScrollView.smoothScrollTo((int) (screenWidth * 0.66), 0);
				break;
			case 4:
				mHScrollView.smoothScrollTo((int) (screenWidth * 0.99), 0);
				break;
			case 5:
				mHScrollView.smoothScrollTo(screenWidth, 0);
				break;
			default:
				break;
			}
			// The message is passed on to the base Handler after the scroll is started.
			super.handleMessage(msg);
		}
	};
}
