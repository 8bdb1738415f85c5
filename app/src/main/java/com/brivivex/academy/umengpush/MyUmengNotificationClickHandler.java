package com.brivivex.academy.umengpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mobile.CaseTalkActivity;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.DataItem;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送
 *
 */
public class MyUmengNotificationClickHandler extends UmengNotificationClickHandler {

	private DataItem dataItem;
	Activity activity;
	private UMessage uMessage2;
	private CaseTalkActivity ctActivity;

	public MyUmengNotificationClickHandler(Activity context) {
		activity = context;
	}

	/**
	 * While set, a "tid" message refreshes this screen instead of opening a new one;
	 * removeActivity restores that.
	 */
	public void setActivity(CaseTalkActivity ctA){
		this.ctActivity = ctA;
	}

	public void removeActivity(){
		ctActivity = null;
	}
	
	@Override
	public void launchApp(Context context, UMessage uMessage) {
		super.launchApp(context, uMessage);
		// Only the latest message is kept; clicks made before the jump all open that one.
		uMessage2 = uMessage;
		isFinish();
	}
	
	/**
	 * 每隔500毫秒检查一次 MainActivity.isFinishd，为false时再进行跳转
	 */
	public void isFinish(){
		// The Handler runs on the calling thread's Looper, and polling has no limit while
		// MainActivity.isFinishd stays true.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (MainActivity.isFinishd){
					isFinish();
				} else {
					Goto();
				}
			}
		}, 500);
	}

	private void Goto() {
		// Extras are checked in the order "1", "2", "tid"; the first non-empty one wins.
		String info_1 = uMessage2.extra.get("1");
		String info_2 = uMessage2.extra.get("2");
		String cs_info = uMessage2.extra.get("tid");
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(info_1)) {
			dataItem = gson.fromJson(info_1, DataItem.class);
			IntentManager.startLiteratureDetailsHomeActivity(activity, null, dataItem);
		} else if (!TextUtils.isEmpty(info_2)) {
			dataItem = gson.fromJson(info_2, DataItem.class);
			IntentManager.startVideoNewActivity(activity, dataItem);
		} else if (!TextUtils.isEmpty(cs_info)){
			Log.e("cs_3",cs_info+";;;;;;;;;;");
			if (ctActivity == null){
				IntentManager.startNewCaseTalkActivity(activity,cs_info);
			} else {
				ctActivity.contentView.autoRefresh();
			}

		}
	}
}
