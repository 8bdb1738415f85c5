/*
 * Message screen with two tabs: a paged, pull-to-refresh list of system messages and a fixed
 * three-item personal menu. initControls shows the loading dialog, fills the personal menu and
 * requests page currentPage of system messages. mData and currentPage hold the paging state. While
 * mData is null, the next response builds a new adapter; otherwise it is appended to the current
 * list. Refresh, the reload label and load-more each change that state before calling
 * getSystemMessagesList, and every response path calls onMessageLoad to stop the list's
 * indicators.
 */
package com.brivivex.academy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.adapter.MessageAllListAdapter;
import com.brivivex.academy.adapter.MessagePersonalAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.MessageAllData;
import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

	@ViewId(R.id.message_system_lv)
	private RefreshListView messageMlv;

	@ViewId(R.id.message_personal_lv)
	private ListView personalMlv;

	@ViewId(R.id.tv_message_newload)
	private TextView newLoad;

	@ViewId(R.id.tv_title)
	private TextView titleView;

	@ViewId(R.id.tv_system_message)
	private TextView systemMessage;

	@ViewId(R.id.rl_system_message)
	private RelativeLayout rlSystemMessage;

	@ViewId(R.id.tv_personal_message)
	private TextView personalMessage;

	@ViewId(R.id.rl_personal_message)
	private RelativeLayout rlPersonalMessage;

	/**
	 * Accumulated system-message data; null means the next successful response starts a fresh
	 * list.
	 */
	private MessageAllData mData;

	/**
	 * Backs item clicks. It is set only when a fresh list is built, from that first page's message
	 * list.
	 */
	private ArrayList<MessageItem> items;

	private MessageAllListAdapter mAdapter;

	/**
	 * One-based page of the latest request. It is incremented before a load-more request and reset
	 * to 1 on refresh or reload.
	 */
	private int currentPage = 1;

	/**
	 * Order matters: the personal list's click switch maps positions 0, 1 and 2 to these titles in
	 * this order.
	 */
	private static String[] personalTitles = { "我的病例库", "我的关注", "关于我的" };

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
		// Load-more stays off until the first response reports more than one page.
		messageMlv.setPullLoadEnable(false);
		onShowLoadingDialog();
		getPersonalMessageList();
		getSystemMessagesList();
	}

	public void getPersonalMessageList() {
		personalMlv.setAdapter(new MessagePersonalAdapter(personalTitles, getActivity()));
	}

	public void getSystemMessagesList() {
		// Each call requests the page held in currentPage, so callers set currentPage first.
		HttpManager.getSystemMessage(currentPage, Consts.SYSMESSAGE_PAGE_SIZE, 3,
				new AcademyHandler(getActivity()) {

					@Override
					protected void handleSuccessMessage(Object object) {
						newLoad.setVisibility(View.INVISIBLE);
						onMessageLoad();
						onDismissLoadingDialog();

						HandleInfo handleInfo = (HandleInfo) object;
						MessageAllData messageData = YJson.getObj(
								handleInfo.getData(), MessageAllData.class);
						// For the first page or after a reset, it builds the adapter over mData's
						// list. Later pages are appended through mData and the adapter is told to
						// redraw, so the list view is not replaced.
						if (mData == null) {
							mData = messageData;

							items = mData.getMsglist();
							mAdapter = new MessageAllListAdapter(
									getActivity(), mData.getMsglist());
							messageMlv.setAdapter(mAdapter);
							// totalPage arrives as a string and is parsed here; for example, "3"
							// enables load-more and "1" leaves it off.
							if (Integer.parseInt(mData.getTotalPage()) > 1) {
								messageMlv.setPullLoadEnable(true);
							}
						} else {
							mData.addMessageList(messageData.getMsglist());
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void handleError(int errorCode, String errorMsg) {
						Log.e("debug", "" + errorCode);
						if (errorMsg != null) {
							Log.e("debug", "errorMsg____" + errorMsg);
						}
						onMessageLoad();
						onDismissLoadingDialog();
						// The reload label appears on any failure.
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
		messageMlv
				.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {

					@Override
					public void onRefresh() {
						// Refresh discards the data so that the response replaces the list,
						// starting again from page 1.
						mData = null;
						currentPage = 1;
						getSystemMessagesList();
					}

					@Override
					public void onLoadMore() {
						// Example: with totalPage "3" and currentPage 2, currentPage becomes 3 and
						// page 3 is requested. At currentPage 3 no request is made, and
						// onMessageLoad only stops the footer indicator.
						if (mData != null
								&& currentPage < Integer.parseInt(mData
										.getTotalPage())) {
							currentPage++;
							getSystemMessagesList();
						} else {
							onMessageLoad();
						}
					}
				});

		messageMlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				IntentManager.startMessageDetailActivity(getActivity(),
						items.get(position - 1));
			}
		});

		personalMlv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						switch (i) {
						case 0:
							IntentManager.startMyCaseActivity(getActivity());
							break;
						case 1:
							IntentManager
									.startMyAttentionActivity(getActivity());
							break;
						case 2:
							IntentManager
									.startAboutMyCommentActivity(getActivity());
							break;
						default:
							break;
						}
					}
				});

		systemMessage.setOnClickListener(this);
		personalMessage.setOnClickListener(this);
		newLoad.setOnClickListener(this);
	}

	/**
	 * Stops the refresh and load-more indicators and stamps the refresh time. It is called after
	 * success, after failure and when there are no more pages.
	 */
	private void onMessageLoad() {
		messageMlv.stopRefresh();
		messageMlv.stopLoadMore();
		messageMlv.setRefreshTime(Utils.getTime());
	}

	@Override
	public void onClick(View view) {
		// The two tab labels swap the visibility of their containers and swap text colour and
		// background, so only one tab looks selected.
		switch (view.getId()) {
		case R.id.tv_system_message:
			rlPersonalMessage.setVisibility(View.INVISIBLE);
			rlSystemMessage.setVisibility(View.VISIBLE);
			personalMessage.setTextColor(getResources().getColor(
					R.color.text_blue));
			systemMessage.setTextColor(getResources()
					.getColor(R.color.white));
			systemMessage.setBackgroundResource(R.drawable.ic_tab_selected);
			personalMessage.setBackgroundResource(R.drawable.bg_selection);
			break;
		case R.id.tv_personal_message:
			rlSystemMessage.setVisibility(View.INVISIBLE);
			rlPersonalMessage.setVisibility(View.VISIBLE);
			personalMessage.setTextColor(getResources()
					.getColor(R.color.white));
			systemMessage.setTextColor(getResources().getColor(
					R.color.text_blue));
			systemMessage.setBackgroundResource(R.drawable.bg_selection);
			personalMessage.setBackgroundResource(R.drawable.ic_tab_selected);
			break;
		case R.id.tv_message_newload:
			onShowLoadingDialog();
			// Clearing mData and going back to page 1 makes the response replace the shown list.
			mData = null;
			currentPage = 1;
			getSystemMessagesList();
			break;
		default:
			break;
		}
	}

}
