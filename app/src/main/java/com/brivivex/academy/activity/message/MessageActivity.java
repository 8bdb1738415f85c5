/*
 * Hosts two tabs: a server-fed, paged list of system messages and a fixed three-row list of
 * personal shortcuts. initControls fills the personal list locally and requests system-message
 * page 1. Each response seeds mData, the adapter and the items reference when mData is null, and
 * otherwise appends to mData. Pull-to-refresh, load-more and the retry label all drive
 * getSystemMessagesList through the shared mData and currentPage fields. onClick switches tabs by
 * toggling the two containers' visibility and swapping tab colours and backgrounds, while personal
 * rows open other activities unless the stored member id is the visitor's, which gets a login
 * prompt.
 */
package com.brivivex.academy.activity.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.MessageAllListAdapter;
import com.brivivex.academy.adapter.MessagePersonalAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.MessageAllData;
import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

import java.util.ArrayList;

/**
 * MessageActivity.java ClassName:MessageActivity
 * 
 * <我的消息>
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.message_system_lv)
    private RefreshListView messageMlv;
    @ViewId(R.id.message_personal_lv)
    private ListView personalMlv;
    /**
     * Built from the first page's message list and reused while later pages are appended.
     */
    private MessageAllListAdapter mAdapter;
    /**
     * One-based page index of the most recent system-message request; rolled back by one when a
     * load-more fails.
     */
    private int currentPage = 1;
    private MessageAllData mData;
    @ViewId(R.id.rl_system_message)
    private RelativeLayout rlSystemMessage;
    @ViewId(R.id.rl_personal_message)
    private RelativeLayout rlPersonalMessage;

    @ViewId(R.id.tv_system_message)
    private TextView systemMessage;
    @ViewId(R.id.tv_personal_message)
    private TextView personalMessage;

    /**
     * Row order here fixes the meaning of positions 0, 1 and 2 in the personal list's click
     * handler, so reordering the titles requires changing that switch too.
     */
    private static String[] personalTitles = new String[] {
            "我的病例库", "我的关注", "关于我的"
    };

    /**
     * Retry label: hidden after every successful load, shown after every failed one.
     */
    @ViewId(R.id.tv_message_newload)
    private TextView newLoad;
    /**
     * Refers to the first page's message list taken from mData; item clicks index into it.
     */
    private ArrayList<MessageItem> items;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void readIntent() {
        titleView.setText(R.string.message_all);
    }
    
    @Override
    protected void initControls(Bundle savedInstanceState) {
        messageMlv.setRefreshTime(Utils.getTime());
        // Load-more is enabled only once a first page reports a total above one.
        messageMlv.setPullLoadEnable(false);
        onShowLoadingDialog();
        getPersonalMessageList();
        getSystemMessagesList();
    }

    /**
     * No request is made; it only binds the static personalTitles to a MessagePersonalAdapter.
     */
    public void getPersonalMessageList() {
        personalMlv.setAdapter(new MessagePersonalAdapter(personalTitles, this));
    }

    public void getSystemMessagesList() {

        // Arguments are the page, the page size from Consts and a fixed 3; currentPage is read as
        // the request is built.
        HttpManager.getSystemMessage(currentPage, Consts.SYSMESSAGE_PAGE_SIZE, 3,
                new AcademyHandler(this) {
                    @Override
                    protected void handleSuccessMessage(Object object) {
                        // Hidden first so that a success after an earlier failure clears the retry
                        // label.
                        newLoad.setVisibility(View.INVISIBLE);
                        onMessageLoad();
                        onDismissLoadingDialog();
                        HandleInfo info = (HandleInfo) object;
                        MessageAllData messagedata = YJson.getObj(info.getData(),
                                MessageAllData.class);
                        
                        if (null == mData) {
                            mData = messagedata;
                            // Keeping this reference lets the item click listener map list
                            // positions to messages without going through mData.
                            items = mData.getMsglist();
                            mAdapter = new MessageAllListAdapter(MessageActivity.this, mData.getMsglist());
                            messageMlv.setAdapter(mAdapter);
                            // totalPage is a numeric string; "2" or more turns on load-more, "1"
                            // leaves it off.
                            if (Integer.parseInt(mData.getTotalPage()) > 1) {
                                messageMlv.setPullLoadEnable(true);
                            }
                        } else {
                            mData.addMessageList(messagedata.getMsglist());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String errorMsg) {
                        // Logs the error code and, when present, the message under the "debug"
                        // tag.
                        Log.e("debug",errorCode+"");
                        if(errorMsg!=null)
                        Log.e("debug","errorMsg____"+errorMsg);
                        onMessageLoad();
                        onDismissLoadingDialog();
                        newLoad.setVisibility(View.VISIBLE);
                        // 加载更多失败：退回页码，下次再请求这一页
                        if (mData != null) {
                            currentPage--;
                        }
                    }
                });
    }

    @Override
    protected void setListeners() {

        messageMlv.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {

            @Override
            public void onRefresh() {
                mData = null;
                currentPage = 1;
                getSystemMessagesList();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage "4" and currentPage 4 nothing is left, so only the
                // footer indicator is stopped and no request is sent.
                if (null != mData && currentPage < Integer.parseInt(mData.getTotalPage())) {
                    currentPage++;
                    getSystemMessagesList();
                } else {
                    onMessageLoad();
                }
            }
        });

        messageMlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the list's header row, so tapping position 1 opens items index
                // 0.
                IntentManager.startMessageDetailActivity(MessageActivity.this,
                        items.get(position - 1));
            }
        });
        
        personalMlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // equals is called on the constant, so if the stored memberid is null the test is
            // false and the switch runs.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // guest account id
                if (Consts.VISITOR_MEMBERID.equals(PreferenceUtils.getString("memberid"))) {
                    Toaster.showToast(MessageActivity.this, "当前为游客状态,请先登录.");
                } else {
                    // Positions 0, 1 and 2 open my cases, my attention and the about-my-comment
                    // list, in the same order as personalTitles.
                    switch (position) {
                    case 0:
                        IntentManager.startMyCaseActivity(MessageActivity.this);
                        break;
                    case 1:
                        IntentManager.startMyAttentionActivity(MessageActivity.this);
                        break;
                    case 2:
                        IntentManager.startAboutMyCommentActivity(MessageActivity.this);
                        break;
                    }
                }
            }
        });

        systemMessage.setOnClickListener(this);
        personalMessage.setOnClickListener(this);
        newLoad.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Stops both the refresh and load-more indicators and updates the refresh time; called on
     * success, on failure and after an exhausted load-more.
     */
    private void onMessageLoad() {
        messageMlv.stopRefresh();
        messageMlv.stopLoadMore();
        messageMlv.setRefreshTime(Utils.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.tv_back:
            onBackPressed();
            break;
        case R.id.tv_system_message:
            // Selecting the system tab hides the personal container and gives the system label the
            // selected background and white text; the personal case mirrors this.
            rlPersonalMessage.setVisibility(View.INVISIBLE);
            rlSystemMessage.setVisibility(View.VISIBLE);
            personalMessage.setTextColor(getResources().getColor(R.color.text_blue));
            systemMessage.setTextColor(getResources().getColor(R.color.white));
            systemMessage.setBackgroundResource(R.drawable.ic_tab_selected);
            personalMessage.setBackgroundResource(R.drawable.bg_selection);
            break;
        case R.id.tv_personal_message:
            rlSystemMessage.setVisibility(View.INVISIBLE);
            rlPersonalMessage.setVisibility(View.VISIBLE);
            personalMessage.setTextColor(getResources().getColor(R.color.white));
            systemMessage.setTextColor(getResources().getColor(R.color.text_blue));
            systemMessage.setBackgroundResource(R.drawable.bg_selection);
            personalMessage.setBackgroundResource(R.drawable.ic_tab_selected);
            break;
        case R.id.tv_message_newload:
            // Same reset as pull-to-refresh, plus a loading dialog, which the pull gesture does
            // not show.
            onShowLoadingDialog();
            mData = null;
            currentPage = 1;
            getSystemMessagesList();
            break;
        }

    }
}
