/*
 * Placeholder screen that shows a title supplied by the caller and offers only a back action. The
 * title can be set in readIntent because BaseActivity injects titleView before calling it; a
 * missing "title" extra leaves the title blank.
 */
package com.brivivex.academy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;

/**
 * 敬请期待
 */
public class WaitingActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiting;
    }

    @Override
    protected void readIntent() {
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
