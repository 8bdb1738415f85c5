/*
 * On a notification click, lets the superclass launch the app, then keeps the message and polls
 * every 500 ms until MainActivity.isFinishd is false. Once it is false, it opens a screen chosen
 * from the message extras: literature details, a video, or, for a tid, either a new case talk
 * screen or a refresh of a registered CaseTalkActivity. SetActivity and removeActivity hold that
 * registration. The Activity given to the constructor is the context for every launch.
 */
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
	private UMessage latestMessage;
	private CaseTalkActivity caseTalkActivity;

	public MyUmengNotificationClickHandler(Activity context) {
		activity = context;
	}

	public void setActivity(CaseTalkActivity caseTalkActivity){
		this.caseTalkActivity = caseTalkActivity;
	}

	public void removeActivity(){
		caseTalkActivity = null;
	}
	
	@Override
	public void launchApp(Context context, UMessage uMessage) {
		super.launchApp(context, uMessage);
		// Goto reads this field only when polling ends, so it acts on whichever message was stored
		// last, not necessarily the one passed to this call.
		latestMessage = uMessage;
		isFinish();
	}
	
	/**
	 * 每隔500毫秒检查一次 MainActivity.isFinishd，为false时再进行跳转
	 */
	public void isFinish(){
		// The Handler posts to the Looper of the calling thread. While the flag stays true, the
		// runnable reschedules itself with no limit on the number of tries.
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
		String literatureJson = latestMessage.extra.get("1");
		String videoJson = latestMessage.extra.get("2");
		String tid = latestMessage.extra.get("tid");
		Gson gson = new Gson();
		// The keys are tried in the order "1", "2", "tid", and only the first non-empty one acts.
		// A message carrying both "1" and "2" therefore opens only the literature screen.
		if (!TextUtils.isEmpty(literatureJson)) {
			dataItem = gson.fromJson(literatureJson, DataItem.class);
			IntentManager.startLiteratureDetailsHomeActivity(activity, null, dataItem);
		} else if (!TextUtils.isEmpty(videoJson)) {
			dataItem = gson.fromJson(videoJson, DataItem.class);
			IntentManager.startVideoNewActivity(activity, dataItem);
		} else if (!TextUtils.isEmpty(tid)){
			Log.e("cs_3",tid+";;;;;;;;;;");
			// A registered CaseTalkActivity is refreshed in place instead of opening another
			// screen. A null registration always opens a new one.
			if (caseTalkActivity == null){
				IntentManager.startNewCaseTalkActivity(activity,tid);
			} else {
				caseTalkActivity.contentView.autoRefresh();
			}

		}
	}
}
