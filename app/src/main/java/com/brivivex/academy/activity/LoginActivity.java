/*
 * Signs a member in by phone-number account and password, or as a visitor, and hands off to the
 * main screen. initControls prefills any remembered credentials, and a login click sends them with
 * the Umeng device token to the server. The returned JSON goes through handleLoginResult, which is
 * also used directly by the visitor button. It records the raw JSON, the member id and a
 * login-type tag in preferences before finishing. MainActivity later reads the stored JSON under
 * key_login_new_info to set up the application's user info.
 */
package com.brivivex.academy.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value of currentType for members; currentType starts here and no code shown assigns it
     * again.
     */
    private static final int TYPE_MEMBER = 0;
    // 非会员
    private static final int TYPE_NON_MEMBER = 1;
    /**
     * 上次按返回键的时间
     */
    private long mExitTime;
    private String memberId;
    private String startType;
    private boolean isRememberPsd;
    private int currentType = TYPE_MEMBER;
    /**
     * Umeng registration id read in initControls and sent with every login request.
     */
    private String device_token;

    @ViewId(R.id.lv_member)
    private LinearLayout memberLayout;

    @ViewId(R.id.lv_psd)
    private LinearLayout psdLayout;

    @ViewId(R.id.edit_member)
    private EditText memberEdit;

    @ViewId(R.id.edit_psd)
    private EditText psdEdit;

    @ViewId(R.id.tv_login)
    private TextView loginView;

    @ViewId(R.id.tv_forget_psd)
    private TextView forgetPsdView;

    @ViewId(R.id.tv_login_regist)
    private TextView toRegist;

    @ViewId(R.id.tv_login_tourist)
    private TextView vTourist;

    @ViewId(R.id.lv_option)
    private RelativeLayout optionLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void readIntent() {
        // Non-null when the screen was opened from the mine page with this extra;
        // handleLoginResult then just finishes back to the caller instead of opening the main
        // screen.
        startType = getIntent().getStringExtra("mine_start_login_tag");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        device_token = UmengRegistrar.getRegistrationId(this);
        Log.e("cs-1", device_token + "::");
        String memberPsd = PreferenceUtils.getString("key_remember_psd");
        if (!TextUtils.isEmpty(memberPsd)) {
            // Remembered credentials are one string "member&&password". "abc&&xyz" gives two parts
            // and fills both fields, while "abc&&" splits to just ["abc"] and prefills nothing.
            String[] splits = memberPsd.split("&&");
            if (splits.length == 2) {
                isRememberPsd = true;
                memberEdit.setText(splits[0]);
                psdEdit.setText(splits[1]);
            }
        }
    }

    @Override
    protected void setListeners() {
        loginView.setOnClickListener(this);
        forgetPsdView.setOnClickListener(this);
        toRegist.setOnClickListener(this);
        vTourist.setOnClickListener(this);
    }

    // 登陆
    public void login() {
        // With no network the method returns silently with no toast.
        if (Utils.isNetworkConnected(this)) {
            memberId = memberEdit.getText().toString();
            String psd = psdEdit.getText().toString();
            // The member id is checked before the password, so only one toast shows when both are
            // empty.
            if (TextUtils.isEmpty(memberId)) {
                Toaster.show(this, R.string.member_not_null);
            } else if (TextUtils.isEmpty(psd)) {
                Toaster.show(this, R.string.psd_not_null);
            } else {
                // The dialog is dismissed in handleLoginResult on success and in handleError on
                // failure, so both paths close it.
                onShowLoadingDialog();
                HttpManager.loginNew(new AcademyHandler(this) {
                    @Override
                    protected void handleSuccessMessage(Object object) {
                        handleLoginResult((HandleInfo) object);
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMsg) {
                        onDismissLoadingDialog();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toaster.showToast(context, errorMsg);
                        }
                    }
                }, memberId, psd, device_token);
            }
        }
    }

    // 登录成功后获取用户信息
    private void getUserInfo() {
        HttpManager.getUserInfoNew(memberId, new AcademyHandler(getApplication()) {

            @Override
            protected void handleSuccessMessage(Object object) {

            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {

            }

        });
    }

    /**
     * 验证手机号码是否有效
     *
     * @param phone
     * @return true 是｜ false 否
     */
    public static boolean isMobile(String phone) {
        // Matches the whole string only: "1", one character from the bracket class, then exactly
        // nine digits, so 11 characters in all.
        Pattern pattern = Pattern.compile("^[1][3,4,5,7,8,9][0-9]{9}$"); // 验证手机号
        Matcher m = pattern.matcher(phone);
        return m.matches();

    }

    // 登录结果处理
    private void handleLoginResult(HandleInfo handleInfo) {
        Log.e("abcd", "data : " + handleInfo.getData());
        // On success the raw data string is saved first, then parsed with Gson into UserInfo, so
        // the stored JSON and the parsed fields come from the same response.
        onDismissLoadingDialog();
        // 存储登录信息
        PreferenceUtils.putString("key_login_new_info",
                handleInfo.getData());
        String data = handleInfo.getData();
        UserInfo ui = new Gson().fromJson(data, UserInfo.class);
        MobclickAgent.onProfileSignIn(ui.getMemberid());

        PreferenceUtils.putString("memberid", ui.getMemberid());
        Log.e("abcd", "cs_logintype : " + ui.getVerify());
        // verify "0", "1" and "2" each map to an audit tag. Any other non-empty value is saved
        // under verify but leaves key_login_type as it was. An empty or missing value marks the
        // session as a visitor.
        if (!TextUtils.isEmpty(ui.getVerify())) {
            PreferenceUtils.putString("verify", ui.getVerify());
            if ("0".equals(ui.getVerify())) {
                PreferenceUtils.putString("key_login_type",
                        "login_audit_not_type_tag");
            } else if ("1".equals(ui.getVerify())) {

                PreferenceUtils.putString("key_login_type",
                        "login_audit_no_type_tag");
            } else if ("2".equals(ui.getVerify())) {

                PreferenceUtils.putString("key_login_type",
                        "login_audit_yes_type_tag");
            }
        } else {
            PreferenceUtils.putString("key_login_type",
                    "login_visitor_type_tag");
        }
        // Setting key_update_useractivity tells the returning screen to refresh its user data.
        if (startType != null) {
            PreferenceUtils.putBoolean("key_update_useractivity", true);
            finish();
        } else {
            IntentManager.startMainActivity(LoginActivity.this);
            finish();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 退出应用程序
     */
    private boolean exitApplication() {
        // mExitTime starts at 0, so the first press always shows the exit toast; a second press
        // within 2000 ms finishes the activity.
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

    private void findPsd() {
        IntentManager.startFindActivity(this);
    }

    @TargetApi(16)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // 登录
                login();
                break;
            case R.id.tv_forget_psd:
                // 忘记密码
                findPsd();

                break;
            case R.id.tv_login_regist:
                to_regist_activity();
                break;
            case R.id.tv_login_tourist:
                // The visitor path builds a response holding only a memberid and reuses the normal
                // result handling. Its empty verify sets key_login_type to the visitor tag again
                // there, then the main screen opens.
                HandleInfo handleInfo = new HandleInfo();
                handleInfo.setData("{\"memberid\":\"cas062630000\"}");
                PreferenceUtils.putString("key_login_type", "login_visitor_type_tag");
                handleLoginResult(handleInfo);
                break;
            default:
                break;
        }
        // Runs after every click, whatever the view, storing currentType as a decimal string.
        PreferenceUtils.putString("currentType", currentType + "");
        Log.e("cs_currentType", currentType + "");
    }

    // 跳到注册界面
    private void to_regist_activity() {
        IntentManager.startRegistActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
