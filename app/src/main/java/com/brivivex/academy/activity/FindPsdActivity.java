/*
 * Resets a forgotten password by phone number through a chain of requests. Tapping the code button
 * runs isContain, and only a 406 error from that check leads on to getCaptcha. Finishing runs
 * changePwd, which validates the form, checks the code with ValidateCode and then calls findFinish
 * to send the new password. A successful code send starts a countdown: MyTask runs on a Timer
 * thread, decrements curr and posts to uiHandler, which relabels the button on the main thread.
 * mTelNum, mCAPTCHA and mPwd are shared between the click handlers and the chained callbacks.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.HandleInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPsdActivity extends BaseActivity implements View.OnClickListener {
	@ViewId(R.id.iv_regist_goback)
	private ImageView iv_regist_goback;

	@ViewId(R.id.et_find_telnum)
	private EditText vtelNum;

	@ViewId(R.id.et_find_CAPTCHA)
	private EditText vCAPTCHA;

	@ViewId(R.id.tv_find_finish)
	private TextView vFinish;

	@ViewId(R.id.et_find_password)
	private EditText vPwd;

	@ViewId(R.id.et_find_password_again)
	private EditText vPwd_again;

	@ViewId(R.id.tv_find_getCAPTCHA)
	private TextView vGetCAPTCHA;



	/**
	 * Written both by the code-button click and by changePwd, and read later by the network
	 * callbacks rather than by re-reading the field.
	 */
	private String mTelNum;
	private String mCAPTCHA;
	private String mPwd;
	private String mPwd_again;
	private Timer timer;
	/**
	 * Seconds left on the countdown. It is set on the main thread in resetGetCodeBtn and
	 * decremented on the Timer thread.
	 */
	private int curr;

	/**
	 * Message codes that MyTask sends to uiHandler: one to show the current count, one to restore
	 * the button.
	 */
	private static final int UIHANDLER_UPDATEBUTTON = 0;
	private static final int UIHANDLER_STOPBUTTON = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_password;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {

	}

	@Override
	protected void setListeners() {
		iv_regist_goback.setOnClickListener(this);
		vGetCAPTCHA.setOnClickListener(this);
		vFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_regist_goback:
			finish();
			break;
		case R.id.tv_find_getCAPTCHA:
			// The number is taken untrimmed, and isMobile must match the whole string, so a
			// trailing space makes it fail.
			mTelNum = vtelNum.getText().toString();
			if (!isMobile(mTelNum)) {
				Toaster.show(getApplication(), R.string.getCAPTCHA_error);
				return;
			} else {
				isContain();
			}
			break;
		case R.id.tv_find_finish:
			changePwd();
			break;
		}
	}

	/**
	 * The return value is always false and is not used; the real outcome arrives only through the
	 * callbacks below.
	 */
	private boolean isContain() {
		onShowLoadingDialog();
		HttpManager.isContain(mTelNum, new AcademyHandler(getApplication()) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				Log.e("cs_11", "11");
				Toaster.showToast(FindPsdActivity.this, "此用户名不存在");

			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
				Log.e("cs_adas", errorCode + "i");
				 // Error code 406 is the only path to getCaptcha. Any other error code shows the
				 // server's message instead.
				 if (errorCode == 406) {
					 getCaptcha();
				 } else {
					 Toaster.showToast(FindPsdActivity.this, errorMsg);
				 }
			}
		});
		return false;
	}


	private void getCaptcha() {
		onShowLoadingDialog("正在发送验证码");
		HttpManager.getCAPTCHA(mTelNum, new AcademyHandler(getApplication()) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				Log.e("cs_12", "12");

				Toaster.showToast(FindPsdActivity.this, "验证码已发送，请查收");
				// The countdown starts only after the code has been sent. A failed send leaves the
				// button clickable for a retry.
				resetGetCodeBtn();
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				Log.e("cs_231", errorMsg);
				Toaster.showToast(FindPsdActivity.this, errorMsg);
				onDismissLoadingDialog();
			}
		});
	}

	private void changePwd() {
		mTelNum = vtelNum.getText().toString();
		mCAPTCHA = vCAPTCHA.getText().toString();
		mPwd = vPwd.getText().toString();
		mPwd_again = vPwd_again.getText().toString();
		// The checks run in order and only the first failing one shows a toast. For example, a
		// 5-character password passes the emptiness checks but fails the 6–12 length check.
		if (TextUtils.isEmpty(mTelNum)) {
			Toaster.showToast(this, "手机号不能为空！");
		} else if (TextUtils.isEmpty(mCAPTCHA)) {
			Toaster.showToast(this, "验证码不能为空！");
		} else if (TextUtils.isEmpty(mPwd)) {
			Toaster.showToast(this, "新密码不能为空！");
		} else if (TextUtils.isEmpty(mPwd_again)) {
			Toaster.showToast(this, "确认新密码不能为空！");
		} else if (!(mPwd.length() >= 6 && mPwd.length() <= 12)) {
			Toaster.showToast(this, "请输入6-12位新密码！");

		} else if (!mPwd.equals(mPwd_again)) {
			// On a mismatch both password fields are cleared, so the user must type both again.
			vPwd.setText("");
			vPwd_again.setText("");
			Toaster.showToast(this, "两次密码不一致，请重新输入！");
		} else {
			onShowLoadingDialog("正在修改密码...");
			// The loading dialog stays open across both requests. It is dismissed only in this
			// error callback or in findFinish's callbacks, since success here goes straight to
			// findFinish.
			HttpManager.ValidateCode(mTelNum, mCAPTCHA, new AcademyHandler(this) {
				@Override
				protected void handleSuccessMessage(Object object) {
					findFinish();
				}

				@Override
				protected void handleError(int errorCode, String errorMsg) {
					Toaster.showToast(FindPsdActivity.this, errorMsg);
					onDismissLoadingDialog();
				}
			});
		}
	}

	private void findFinish() {
		// This uses the values stored by changePwd, not the current contents of the input fields.
		HttpManager.changePwd(mTelNum, mPwd, mCAPTCHA,
				new AcademyHandler(this) {
					@Override
					protected void handleSuccessMessage(Object object) {
						HandleInfo mHandleInfo = (HandleInfo) object;
						String data = mHandleInfo.getData();
						// The reply's data is expected to be JSON with a "msg" field. If parsing
						// fails no toast is shown, but the dialog is still dismissed and the
						// screen still closes.
						try {
							JSONObject mHandle = new JSONObject(data);
							String msg = mHandle.getString("msg");
							Toaster.showToast(FindPsdActivity.this, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						onDismissLoadingDialog();
						finish();
					}

					@Override
					protected void handleError(int errorCode, String errorMsg) {
						Toaster.showToast(FindPsdActivity.this, errorMsg);
						onDismissLoadingDialog();
					}
				});
	}

	/**
	 * 验证手机号是否合法
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isMobile(String str) {
		// The string must be exactly 11 digits: a leading 1, then one of 3, 4, 5, 7, 8 or 9, then
		// nine more digits. A number starting with 12, or one with 10 digits, does not match.
		Pattern p = Pattern.compile("^[1][345789][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * Clicks are blocked while the countdown runs so a second code cannot be requested. The task
	 * first runs immediately, then repeats every 1000 ms.
	 */
	private void resetGetCodeBtn() {
		vGetCAPTCHA.setClickable(false);
		curr = 60;
		timer = new Timer();
		MyTask task = new MyTask();
		// Trace: the first run lowers curr from 60 to 59 and shows 59. After 59 runs curr is 1, so
		// the 60th run, at about 59 s, cancels the timer and restores the button.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// timer is still null if no code was ever sent.
		if (timer != null) {	// 离开界面时停止倒计时
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. The TimerTask's thread could not touch the button directly.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UIHANDLER_UPDATEBUTTON:
				vGetCAPTCHA.setText("重获验证码(" + curr + ")");
				break;
			case UIHANDLER_STOPBUTTON:
				vGetCAPTCHA.setText("重获验证码");
				vGetCAPTCHA.setClickable(true);
				break;
			}
		};
	};

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// When the count reaches 1 the timer is cancelled before the stop message is sent, so
			// no further tick can relabel the button afterwards.
			if (curr == 1) {
				timer.cancel();
				uiHandler.sendEmptyMessage(UIHANDLER_STOPBUTTON);
			} else {
				curr--;
				uiHandler.sendEmptyMessage(UIHANDLER_UPDATEBUTTON);
			}
		}
	}
}
