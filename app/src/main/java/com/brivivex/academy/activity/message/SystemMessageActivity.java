/*
 * Shows system messages in a pull-to-refresh list that is fetched page by page through
 * HttpManager.getSystemMessage. initControls shows the loading dialog and requests page 1. The
 * refresh listener drops mData and starts again at page 1, and the load-more listener moves
 * currentPage forward while it is below the server's page total. One success handler serves both
 * cases and chooses by mData: null means a first page, which builds a new adapter, and anything
 * else appends the page's messages.
 */
package com.brivivex.academy.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.MessageAllListAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.MessageAllData;
import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

import java.util.ArrayList;

public class SystemMessageActivity extends BaseActivity implements OnClickListener {

	@ViewId(R.id.tv_back)
	private TextView backView;
	@ViewId(R.id.list_content)
	private RefreshListView SysMessageContentListView;
	
	/**
	 * Adapter made from the first page's message list and notified after each appended page.
	 */
	private MessageAllListAdapter mAdapter;
	/**
	 * Holds the merged results; null marks that the next successful response is a first page and
	 * must replace the adapter rather than append to it.
	 */
	private MessageAllData mData;
	
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int currentPage = 1;
	
	/**
	 * List that taps are resolved against; it is set from the first page's message list.
	 */
	private ArrayList<MessageItem> items;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_message;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		SysMessageContentListView.setRefreshTime(Utils.getTime());
		// Load-more stays off until the first response shows that more than one page exists.
		SysMessageContentListView.setPullLoadEnable(false);
		onShowLoadingDialog();
	    getSystemMessagesList();
	}

	@Override
	protected void setListeners() {
		backView.setOnClickListener(this);
		SysMessageContentListView.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing mData makes the next success build a fresh adapter instead of appending
				// to the old list.
				mData = null;
			    currentPage = 1;
                getSystemMessagesList();
			}

			@Override
			public void onLoadMore() {
				// Example: totalPage "3" with currentPage 3 sends no request, and the else branch
				// only stops the loading indicator.
				if (mData != null && (currentPage < Integer.parseInt(mData.getTotalPage()))) {
					currentPage++;
					getSystemMessagesList();
				}else {
					onMessageLoad();
				}
			}});
		
		SysMessageContentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by one for the list header
				IntentManager.startMessageDetailActivity(SystemMessageActivity.this,items.get(position-1));
			}
		});
	}
	
	private void getSystemMessagesList()
	{
		// The handler's two callbacks cover success and error for every page requested here.
		HttpManager.getSystemMessage(currentPage, Consts.SYSMESSAGE_PAGE_SIZE, 3, new AcademyHandler(this) {
			
			@Override
			protected void handleSuccessMessage(Object object) {
				// Indicators and the dialog are cleared before parsing, for first pages and later
				// pages alike.
				onMessageLoad();
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo)object;
				MessageAllData messageData = YJson.getObj(handleInfo.getData(), MessageAllData.class);
				//first
				if (mData == null) {
					mData = messageData;
					items = mData.getMsglist();
					mAdapter = new MessageAllListAdapter(SystemMessageActivity.this, mData.getMsglist());
					SysMessageContentListView.setAdapter(mAdapter);
					
					// Example: totalPage "1" leaves load-more off, and "2" turns it on.
					if (Integer.parseInt(mData.getTotalPage()) > 1) {
						SysMessageContentListView.setPullLoadEnable(true);
					}
				}else {
					//more page
					mData.addMessageList(messageData.getMsglist());
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			protected void handleError(int errorCode,String errorMsg) {
				onMessageLoad();
				onDismissLoadingDialog();
				// 加载更多失败：退回页码，下次再请求这一页
				if (mData != null) {
					currentPage--;
				}
			}
		});
	}
	
	/**
	 * Ends both the pull-refresh and load-more animations and stamps the refresh time. It runs
	 * after every response and also when load-more has no further page to fetch.
	 */
	private void onMessageLoad(){
		SysMessageContentListView.stopRefresh();
		SysMessageContentListView.stopLoadMore();
		SysMessageContentListView.setRefreshTime(Utils.getTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
