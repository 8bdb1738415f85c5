/*
 * Collects a feedback message and a contact email, checks both, and posts them with the stored
 * member id through HttpManager.feedBack. getLayoutId, initControls and setListeners fill in
 * BaseActivity hooks, and after that clicks arrive at onClick, which either validates and calls
 * submitFeedback or goes back. A loading dialog covers the request. On a "200" return code the
 * screen closes itself about a second after the success toast.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    @ViewId(R.id.tv_title)
    private TextView titleTv;

    @ViewId(R.id.tv_back)
    private TextView backview;

    @ViewId(R.id.submit_btn)
    private TextView submitBtn;

    @ViewId (R.id.feedback_tickling_text)
    private EditText textEdit;

    @ViewId (R.id.feedback_email)
    private EditText emailEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // The submit button is made visible here, so its state no longer depends on what the
        // layout declares.
        submitBtn.setVisibility(View.VISIBLE);
        titleTv.setText("意见反馈");
    }

    @Override
    protected void setListeners() {
        submitBtn.setOnClickListener(this);
        backview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_btn:
                // The email is checked first, so if both fields are bad only the email toast
                // appears. Each break skips the submission. The email is checked untrimmed here
                // but trimmed when it is sent.
                if (!Utils.checkEmail(emailEdit.getText().toString())) {
                    Toaster.showToast(getApplicationContext(), "您输入的邮箱格式有错误，请检查。");
                    break;
                }
                // A message of only spaces trims to "" and counts as empty.
                if(textEdit.getText().toString().trim().equals("")) {
                    Toaster.showToast(getApplicationContext(), "请输入反馈信息");
                    break;
                }
                // The member id is read from preferences at click time, and both texts are trimmed
                // before sending.
                submitFeedback(PreferenceUtils.getString("memberid"),emailEdit.getText().toString().trim(),textEdit.getText().toString().trim());
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }


    /**
     * 反馈信息提交接口
     * @param userId 用户ID
     * @param p_email  反馈用户Email
     * @param theText  反馈信息
     */
    private void submitFeedback(String userId,String p_email,String theText) {
        onShowLoadingDialog();
        HttpManager.feedBack(userId,p_email,theText,new AcademyHandler(this) {
            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo handleInfo = (HandleInfo) object;
                // Only the exact string "200" counts as success. Any other code, or a null
                // retCode, shows the failure toast and leaves the screen open.
                if ("200".equals(handleInfo.getRetCode())){
                    Toaster.showToast(FeedbackActivity.this, "您的反馈信息已提交，感谢您的支持！");
                    // A background thread sleeps 1000 ms so the success toast can be seen. It then
                    // posts finish back through runOnUiThread, because the activity must be
                    // finished on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }.start();
                }else{
                    Toaster.showToast(FeedbackActivity.this, "提交失败");
                }
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                // Network or server errors show the same failure toast as a non-200 code, and the
                // dialog is dismissed in both paths.
                Toaster.showToast(FeedbackActivity.this, "提交失败");
                onDismissLoadingDialog();
            }
        });
    }
}
