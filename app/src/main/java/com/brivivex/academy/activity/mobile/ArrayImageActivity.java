/*
 * Shows a list of images, given by URL, in a swipeable full-screen pager that starts at a chosen
 * index. readIntent supplies the URL list and the start index. initControls builds the adapter
 * from them once and jumps to the start page. The page listener keeps position in step with
 * swiping, and Back closes the screen with a fade.
 */
package com.brivivex.academy.activity.mobile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.ArrayImageAdapter;
import com.brivivex.academy.annotation.ViewId;

import java.util.List;

/**
 * 查看大图Activity
 */
public class ArrayImageActivity extends BaseActivity {
	/**
	 * 获取当前图片的下标
	 */
	public int position;
	/**
	 * 显示图片
	 */
	@ViewId(R.id.arrayimage_vp)
	private ViewPager mVp;
	
	/**
	 * 获取全部图片URL
	 */
	public List<String> imgList;
	
	/**
	 * Created on the first initControls call that has a non-empty list; later calls only refresh
	 * it, so the start page, 0 when the extra is missing, is applied only once.
	 */
	private ArrayImageAdapter imageAdapter;
	
	@Override
	protected int getLayoutId() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		return R.layout.activity_arrayimage;
	}

	@Override
	protected void readIntent() {
		imgList = getIntent().getStringArrayListExtra("arrayimage");
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		if(imgList == null || imgList.size() == 0){
			return;
		}
		if(imageAdapter == null){
			imageAdapter = new ArrayImageAdapter(this, imgList);
			mVp.setAdapter(imageAdapter);
			mVp.setCurrentItem(position);
		}else{
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListeners() {
		mVp.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {}
			
			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {
				// While scrolling, pos is the index of the leftmost visible page, so position
				// follows the page being dragged rather than only settled pages.
				position = pos;
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
