/*
 * Shows one system message. readIntent rebuilds a MessageItem from three intent extras, and
 * initControls requests the message detail by that item's id. On success the title comes from the
 * intent, while the time and description come from the server response. On failure a toast reports
 * that the content failed to load.
 */
package com.brivivex.academy.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.model.SystemDetailMessageData;
import com.youdao.yjson.YJson;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.tv_title)
    private TextView detailTitle;
    @ViewId(R.id.tv_time)
    private TextView optime;
    @ViewId(R.id.tv_content)
    private TextView contentView;


    private SystemDetailMessageData mData;
    private MessageItem item;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void readIntent() {
        // The extras must be keyed "message_item_id", "message_item_optime" and
        // "message_item_title"; a missing extra leaves that field null.
        item = new MessageItem();
        item.setId(getIntent().getStringExtra("message_item_id"));
        item.setOptime(getIntent().getStringExtra("message_item_optime"));
        item.setTitle(getIntent().getStringExtra("message_item_title"));
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        getDetailMessage();
    }

    private void getDetailMessage() {
        // The dialog is dismissed in both the success and the error callbacks.
        onShowLoadingDialog("loading...");
        HttpManager.getSystemDetailMessage(item.getId(), new AcademyHandler(this) {

            @Override
            protected void handleSuccessMessage(Object object) {
                onDismissLoadingDialog();
                HandleInfo info = (HandleInfo) object;
                mData = YJson.getObj(info.getData(), SystemDetailMessageData.class);
                // If parsing yields null, the views keep their laid-out content and the dialog has
                // still been dismissed above.
                if (null != mData) {
                    detailTitle.setText(item.getTitle());
                    // The displayed time is the server's optime, not the one passed in the intent.
                    optime.setText(mData.getOptime());
                    contentView.setText(mData.getDescription());
                }

            }

            @Override
            protected void handleError(int errorCode, String errorMsg) {
                onDismissLoadingDialog();
                Toaster.showToast(MessageDetailActivity.this, "内容加载失败");
            }
        });

    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            onBackPressed();
            break;
        }

    }

}
