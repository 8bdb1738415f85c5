/*
 * Drives phone-number registration: the user asks for an SMS code, types the code and the password
 * twice, then submits. A code request checks the number's format locally, asks the server through
 * HttpManager.isContain, and only then sends the code; a successful send starts a countdown that
 * keeps the code button disabled. Submitting runs a chain of callbacks: isContain, then
 * ValidateCode, then regist. Each step starts only from the previous step's success handler, so
 * any error ends the chain with a toast. On success the returned data and member id go to
 * preferences and the identify screen opens.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.HandleInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    @ViewId(R.id.iv_regist_goback)
    private ImageView iv_regist_goback;

    @ViewId(R.id.tv_regist_getCAPTCHA)
    private TextView getCAPTCHA;

    @ViewId(R.id.tv_regist_next)
    private TextView mNext;
    /**
     * These strings are refreshed from the inputs at the start of every click and read later by
     * the asynchronous callbacks, so the callbacks see what was typed when the button was pressed.
     */
    private String registTelNum;

    private String passWord;

    private String captcha;

    private String mTelNum;

    private String passWord_again;

    @ViewId(R.id.et_regist_telnum)
    private EditText telNum;

    @ViewId(R.id.et_regist_captcha)
    private TextView mCaptcha;

    @ViewId(R.id.et_regist_password)
    private EditText vPassWord;

    @ViewId(R.id.et_regist_password_again)
    private EditText vPassWord_again;

    /**
     * resetGetCodeBtn creates a new Timer for each countdown, and onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Seconds left in the countdown; it is written on the timer thread and read when uiHandler
     * formats the button text.
     */
    private int curr;

    private static final int UIHANDLER_UPDATEBUTTON = 0;

    private static final int UIHANDLER_STOPBUTTON = 1;

    /**
     * This Handler has no Looper argument, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. The timer thread posts messages here, so the TextView is
     * only touched on the main thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case UIHANDLER_UPDATEBUTTON:
                    // UPDATE shows the remaining seconds, for example "(59)" after the first tick.
                    // STOP restores the plain label and turns clicks back on, which
                    // resetGetCodeBtn had turned off.
                    getCAPTCHA.setText("重获验证码(" + curr + ")");
                    break;
                case UIHANDLER_STOPBUTTON:
                    getCAPTCHA.setText("重获验证码");
                    getCAPTCHA.setClickable(true);
                    break; // 恢复文字

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {
        iv_regist_goback.setOnClickListener(this);
        mNext.setOnClickListener(this);
        getCAPTCHA.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every input is read before the switch, even for the back button. Only the code field is
        // not trimmed, so a code with surrounding spaces is sent as typed.
        passWord = vPassWord.getText().toString().trim();
        passWord_again = vPassWord_again.getText().toString().trim();
        captcha = mCaptcha.getText().toString();
        mTelNum = telNum.getText().toString().trim();

        // The code request checks and sends this trimmed number; the server lookups and
        // registration use mTelNum, trimmed the same way.
        registTelNum = telNum.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_regist_goback:
                finish();
                break;
            case R.id.tv_regist_getCAPTCHA:
                // isMobile rejects an empty string, so the code request needs no separate empty
                // check.
                if (isMobile(registTelNum)) {
                    isContain();
                } else {
                    Toaster.show(getApplication(), R.string.getCAPTCHA_error);
                }
                break;
            case R.id.tv_regist_next:
                // The checks run in order and stop at the first empty field, so each press shows
                // at most one toast.
                if (TextUtils.isEmpty(mTelNum)) {
                    Toaster.showToast(RegistActivity.this, "手机号不能为空！");
                    break;
                }
                if (TextUtils.isEmpty(captcha)) {
                    Toaster.showToast(RegistActivity.this, "验证码不能为空！");
                    break;
                }
                if (TextUtils.isEmpty(passWord)) {
                    Toaster.showToast(RegistActivity.this, "密码不能为空！");
                    break;
                }
                if (TextUtils.isEmpty(passWord_again)) {
                    Toaster.showToast(RegistActivity.this, "再次确认密码不能为空！");
                    break;
                }
                // On a mismatch both password fields are cleared so the user types both again, and
                // no request is sent.
                if (passWord.equals(passWord_again)) {
                    validateCodeRegist();
                }else{
                    vPassWord.setText("");
                    vPassWord_again.setText("");
                    Toaster.showToast(RegistActivity.this, "两次密码不一致，请重新输入！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and asks the server about the number; only a success response goes on
     * to send the code, and an error shows the server's message. The returned false is fixed
     * before the request completes, so it carries no lookup result.
     */
    private boolean isContain() {
        onShowLoadingDialog();
        HttpManager.isContain(mTelNum, new AcademyHandler(
                getApplication()) {

            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                mGetCAPTCHA();
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                Toaster.showToast(RegistActivity.this, errorMsg);
            }
        });
        return false;
    }

    /**
     * First step of the submit chain: the same server lookup as the code request, with startRegist
     * called on success.
     */
    private void validateCodeRegist() {
        onShowLoadingDialog("正在注册中...");
        HttpManager.isContain(mTelNum, new AcademyHandler(
                getApplication()) {

            @Override
            protected void handleSuccessMessage(Object object) {
                // The dialog is dismissed here and startRegist shows none, so no dialog is visible
                // while the code is validated; mRegist shows it again.
                onDismissLoadingDialog();
                startRegist();
            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                Toaster.showToast(RegistActivity.this, errorMsg);
            }
        });
    }

    /**
     * Sends the number and the typed code for validation. Only a success response reaches mRegist;
     * an error ends the chain with the server's message.
     */
    private void startRegist() {
        HttpManager.ValidateCode(mTelNum, captcha,
                new AcademyHandler(this) {

                    @Override
                    protected void handleSuccessMessage(Object object) {
                        mRegist();
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMsg) {
                        onDismissLoadingDialog();
                        Toaster.showToast(RegistActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Registers with passWord_again, which equals passWord because onClick reaches this point only
     * after the equality check.
     */
    private void mRegist() {
        onShowLoadingDialog("正在注册中...");
        HttpManager.regist(mTelNum, passWord_again, new AcademyHandler(
                this) {

            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                // The raw payload is stored before it is parsed. If the data is not JSON or lacks
                // "memberid", getString throws and the catch only prints the trace. The stored
                // payload then remains, and the user stays on this screen with no message.
                HandleInfo mHandleInfo = (HandleInfo) object;
                String data = mHandleInfo.getData();
                try {
                    PreferenceUtils.putString("key_login_new_info",
                            data);
                    JSONObject jsonObject = new JSONObject(data);
                    String memberid = jsonObject.getString("memberid");
                    PreferenceUtils.putString("key_login_type",
                            "login_audit_not_type_tag");
                    PreferenceUtils.putString("memberid", memberid);
                    Toaster.showToast(RegistActivity.this, "注册成功！");
                    IntentManager.startIdentifyActivity(RegistActivity.this);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                Toaster.showToast(RegistActivity.this, errorMsg);
            }
        });
    }

    /**
     * Sends the code to registTelNum. Only a success starts the countdown, so a failed send leaves
     * the button clickable for an immediate retry.
     */
    private void mGetCAPTCHA() {
        onShowLoadingDialog("正在发送验证码");
        HttpManager.getCAPTCHA(registTelNum, new AcademyHandler(
                getApplication()) {

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                Toaster.showToast(RegistActivity.this, errorMsg);
                onDismissLoadingDialog();
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                try {
                    onDismissLoadingDialog();
                    Toaster.showToast(RegistActivity.this, "验证码已发送，请查收");
                    resetGetCodeBtn();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits.
     * "13912345678" passes; "12912345678" fails on the second digit, and "1391234567" fails on
     * length.
     */
    public static boolean isMobile(String phone) {
        Pattern pattern = Pattern
                .compile("^[1][345789][0-9]{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * The button is disabled before the timer starts, so no second request can be made during the
     * countdown. A delay of 0 makes the first tick run at once.
     */
    private void resetGetCodeBtn() {
        // 设置button不可点击
        getCAPTCHA.setClickable(false);
        curr = 60;
        timer = new Timer();
        MyTask mTask = new MyTask();
        // Trace: curr starts at 60 and the first tick makes it 59. The label counts from 59 down
        // to 1 over the next 58 seconds, and the tick that finds curr at 1 cancels the timer and
        // restores the button, about 59 seconds after the send.
        timer.schedule(mTask, 0, 1000); // 每隔一秒跑一次
    }

    @Override
    protected void onDestroy() {
        // timer stays null when no code was ever sent, hence the check; cancelling stops further
        // ticks from posting to uiHandler.
        if (timer != null) {    // 离开界面时停止倒计时
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the Timer's background thread, never touches views itself, and only posts messages
     * to uiHandler.
     */
    class MyTask extends TimerTask {

        public void run() {

            if (curr == 1) {
                // 终止timer计时器
                timer.cancel();
                // 更新button文字
                uiHandler.sendEmptyMessage(UIHANDLER_STOPBUTTON);

            } else {
                --curr;
                uiHandler.sendEmptyMessage(UIHANDLER_UPDATEBUTTON);

            }
        }
    }

}
