/*
 * Hosts three list pages in a ViewPager, with a RadioGroup acting as tabs and an upload action in
 * the title bar. The two listeners keep tab and page in step in both directions, which relies on
 * the radio buttons being the group's direct children in page order. When the upload screen
 * returns RESULT_OK for request 1, page 0 is reloaded through MobileFragment.refresh.
 */
package com.brivivex.academy.activity.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseFragmentActivity;
import com.brivivex.academy.activity.mobile.fragment.MobileFragment;
import com.brivivex.academy.adapter.MobileAdapter;
import com.brivivex.academy.annotation.ViewId;

/**
 * 移动诊所：我的病历 / 我的评论 / 我的收藏，上传病例
 */
public class MobileActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.tv_opera)
    private TextView uploadView;
    @ViewId(R.id.mobile_rg)
    private RadioGroup mRg;
    @ViewId(R.id.mobile_vp)
    private ViewPager mVp;

    private MobileAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        titleView.setText(R.string.mobile_check);
        mAdapter = new MobileAdapter(getSupportFragmentManager());
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild their lists.
        mVp.setOffscreenPageLimit(2);
        mVp.setAdapter(mAdapter);
        uploadView.setText(R.string.upload_case);
        uploadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        // 单选按钮与页面按序号对应
        mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRg.getChildAt(position)).setChecked(true);
            }
        });
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button's id into its index among the group's children.
                // Example: checking the second button shows page 1.
                mVp.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_opera) {
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(new Intent(this, CaseUploadActivity.class), 1);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 上传成功后刷新我的病历
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((MobileFragment) mAdapter.getItem(0)).refresh();
        }
    }
}
