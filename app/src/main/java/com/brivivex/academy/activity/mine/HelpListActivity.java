/*
 * Shows help entries in a pull-to-refresh list that is fetched page by page through
 * HttpManager.getHelpList with the default page size. initControls sets the title, shows the
 * loading dialog and requests page 1. Refresh clears mData and restarts at page 1, and load-more
 * asks for the next page only while currentPage is below the total. The success handler builds the
 * adapter when mData is null and otherwise appends the new entries to it. Tapping an entry opens a
 * web view for that entry.
 */
package com.brivivex.academy.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.HelpListAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.model.HelpData;
import com.brivivex.academy.model.HelpItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.youdao.yjson.YJson;

public class HelpListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	@ViewId(R.id.tv_back)
	private TextView backView;
	@ViewId(R.id.tv_title)
	private TextView titleView;
	@ViewId(R.id.help_list_content)
	private RefreshListView helpContentListView;

	private int settingTag = -1;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int currentPage = 1;
	/**
	 * Merged help data; null means the next response replaces the list instead of extending it.
	 */
	private HelpData mData;
	private HelpListAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help_list;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleView.setText(R.string.help);
		helpContentListView.setRefreshTime(Utils.getTime());
		// Load-more is off until a response reports more than one page.
		helpContentListView.setPullLoadEnable(false);
		onShowLoadingDialog();
		getHelpList();
	}

	@Override
	protected void setListeners() {
		backView.setOnClickListener(this);
		helpContentListView
				.setListViewRefreshListener(new RefreshListView.ListViewRefreshListener() {

					@Override
					public void onRefresh() {
						// Resetting mData and the page number makes the next response rebuild the
						// adapter from page 1.
						mData = null;
						currentPage = 1;
						getHelpList();
					}

					@Override
					public void onLoadMore() {
						// Example: totalPage "4" with currentPage 2 requests page 3, while
						// currentPage 4 only stops the indicator.
						if (mData != null
								&& (currentPage < Integer.parseInt(mData
										.getTotalPage()))) {
							currentPage++;
							getHelpList();
						} else {
							onMessageLoad();
						}
					}
				});
		helpContentListView.setOnItemClickListener(this);
	}

	/**
	 * Each tap opens the web view with the tapped item's title and URL, read from the list shown
	 * (mData is null while a refresh is pending).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition allows for the list header
		IntentManager.startWebviewActivity(HelpListActivity.this,
				((HelpItem) parent.getItemAtPosition(position)).getTitle(),
				((HelpItem) parent.getItemAtPosition(position)).getUrl(), -1);
	}

	/**
	 * Stops both list animations and updates the refresh time after a response or after a
	 * load-more that has nothing to fetch.
	 */
	private void onMessageLoad() {
		helpContentListView.stopRefresh();
		helpContentListView.stopLoadMore();
		helpContentListView.setRefreshTime(Utils.getTime());
	}

	public void getHelpList() {
		HttpManager.getHelpList(currentPage, Consts.DEFAULT_PAGE_SIZE, new AcademyHandler(this) {

			@Override
			protected void handleSuccessMessage(Object object) {
				onMessageLoad();
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo) object;
				HelpData helpData = YJson.getObj(handleInfo.getData(),
						HelpData.class);
				// The first page creates the adapter over mData's help list.
				if (mData == null) {
					mData = helpData;
					mAdapter = new HelpListAdapter(HelpListActivity.this,
							mData.getHelplist());
					helpContentListView.setAdapter(mAdapter);
					// Example: totalPage "1" keeps load-more disabled.
					if (Integer.parseInt(mData.getTotalPage()) > 1) {
						helpContentListView.setPullLoadEnable(true);
					}
				} else {
					// Later pages are added to mData, and the adapter is notified so the list
					// redraws.
					mData.addHelpList(helpData.getHelplist());
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				// On error the indicators and the dialog are cleared, and currentPage keeps its
				// value.
				onMessageLoad();
				onDismissLoadingDialog();
			}
		});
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
