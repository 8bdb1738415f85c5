/*
 * Shows a guide screen whose only tap target leads to login. Once BaseActivity has injected
 * loadView, setListeners makes this activity its click listener, and onClick starts the login
 * screen and then finishes this one, so Back cannot return to the guide.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.util.IntentManager;

/**
 * 引导页，点击进入登录
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.guide_bottom_Load)
    private TextView loadView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @Override
    protected void setListeners() {
        loadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        IntentManager.startLoginActivity(this);
        finish();
    }
}
