/*
 * Splash screen: it picks a holiday background for today's date and fades the image from 0.2 to
 * full opacity over two seconds. After two seconds it opens the guide screen and finishes itself.
 * readIntent starts all three steps, and initControls only builds a DBUtils.
 */
package com.brivivex.academy.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.db.DBUtils;
import com.brivivex.academy.common.util.IntentManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplishActivity extends BaseActivity {
	@ViewId(R.id.iv_splish)
	private ImageView splish;

	private int screenWidth;
	private int screenHeight;

	@Override
	protected int getLayoutId() {
		// Translucent status and navigation bars let the splash image draw behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		return R.layout.activity_splish;
	}

	@Override
	protected void readIntent() {
		updateSplishImg();
		startSplishAnim();
		startApplication();
	}

	private void updateSplishImg(){
		// Month and day come from the device's current date. For example, 27 September gives month
		// 9 and day 27, which falls only in the national holiday range.
		int month = Integer.valueOf(new SimpleDateFormat("MM").format(new Date()));
		int day = Integer.valueOf(new SimpleDateFormat("dd").format(new Date()));
		Log.e("abcd", "month : " + month + "-----day : " + day);
		// The date ranges do not overlap, so at most one branch sets the background; on any other
		// date the layout's own background stays.
		if (month == 3 && day >= 3 && day <= 8) {
			splish.setBackgroundResource(R.drawable.woman);// 妇女节
		}
		if (month == 4 && day >= 1 && day <= 6) {
			splish.setBackgroundResource(R.drawable.qingming);// 清明节
		}
		if ((month == 4 && day >= 26) || (month == 5 && day <= 2)) {
			splish.setBackgroundResource(R.drawable.labour);// 劳动节
		}
		if (month == 5 && day >= 7 && day <= 12) {
			splish.setBackgroundResource(R.drawable.nurse);// 护士节
		}
		if (month == 6 && day >= 22 && day <= 27) {
			splish.setBackgroundResource(R.drawable.apoplexy_one_anniversary);// 卒中学院一周年
		}
		if (month == 8 && day >= 10 && day <= 17) {
			splish.setBackgroundResource(R.drawable.mid_autumn_festival);// 中秋节
		}
		if ((month == 9 && day >= 26) || (month == 10 && day == 01)) {
			splish.setBackgroundResource(R.drawable.national);// 国庆节
		}
		if (month == 10 && day >= 24 && day <= 29) {
			splish.setBackgroundResource(R.drawable.apoplexy_day);// 世界卒中日
		}
	}

	private void startApplication() {
		// The Handler binds to the main thread's looper, so the screen switch runs on the UI
		// thread two seconds after launch, the same length as the fade.
		new Handler() {
			public void handleMessage(Message msg) {
				IntentManager.startGuideActivity(SplishActivity.this);
				finish();
				overridePendingTransition(R.anim.start_mainacti,
						android.R.anim.fade_out);
			};
		}.sendEmptyMessageDelayed(0, 2000);
	}

	private void startSplishAnim() {
		ObjectAnimator alphaAmi = ObjectAnimator.ofFloat(splish, "Alpha", 0.2f,
				1.0f);
		alphaAmi.setDuration(2000);
		alphaAmi.start();
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// Only constructs a DBUtils; the instance is not kept.
		new DBUtils(this);
	}

	@Override
	protected void setListeners() {

	}

}
