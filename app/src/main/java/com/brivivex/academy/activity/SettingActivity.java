/*
 * Settings screen that opens the feedback and help screens itself but hands account switching and
 * logout back to its caller. Both btn1 and btn2 end in finishWithTag, so the caller must start
 * this screen for a result and read the "settingTag" extra to act on it.
 */
package com.brivivex.academy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.activity.mine.HelpListActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;

/**
 * 设置：切换账号 / 退出登录以 RESULT_OK 和 "settingTag" 0 / 1 返回
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.idea_feedback)
    private TextView feedbackView;
    @ViewId(R.id.settint_tv_detail)
    private TextView helpView;
    @ViewId(R.id.btn1)
    private TextView switchView;
    @ViewId(R.id.btn2)
    private TextView logoutView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText("设置");
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idea_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.settint_tv_detail:
                startActivity(new Intent(this, HelpListActivity.class));
                break;
            case R.id.btn1:
                finishWithTag(Consts.SETTING_SWITCH_ACCOUNT_TAG);
                break;
            case R.id.btn2:
                finishWithTag(Consts.SETTING_LOGOUT_TAG);
                break;
            // The only other view given this listener is tv_back, which acts as Back. No result is
            // set on this path, so the caller receives RESULT_CANCELED.
            default:
                onBackPressed();
                break;
        }
    }

    private void finishWithTag(int tag) {
        // The result intent carries only the tag. Callers should check for RESULT_OK before
        // reading "settingTag".
        setResult(RESULT_OK, new Intent().putExtra("settingTag", tag));
        finish();
    }
}
