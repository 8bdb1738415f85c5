/*
 * Shows the signed-in member's favorites for category "3" as a paged, single-column list and lets
 * the member open or remove each one. getNetData fetches one page of ten with the current page
 * counter. The first successful response builds the adapters through initViewData, and later pages
 * are appended to the existing adapter. Scrolling to the end and tapping the footer's retry both
 * call getNetData again. A tap loads the article's category data before opening the detail screen,
 * and a long press asks for confirmation and then removes the favorite on the server and in the
 * list.
 */
package com.brivivex.academy.fragment.mycollect;

import android.os.Bundle;
import android.support.v7.util.SortedList;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.adapter.CollectHodle;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.dialog.MyDiaLog;
import com.brivivex.academy.fragment.base.BaseFragment;
import com.brivivex.academy.listener.SelectDialogListener;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.recyclerview.adapters.RecyclerViewFooterAdapter;
import com.brivivex.academy.view.recyclerview.adapters.RecyclerViewSimperAdapter;
import com.brivivex.academy.view.recyclerview.interfaces.InitHodleListener;

import java.util.List;

/**
 * 收藏 出版发行
 */
public class PublicationsFragment extends BaseFragment implements RecyclerViewSimperAdapter.OnItemClickListener, InitHodleListener {
	/**
	 * Page to request next, starting at 1; it goes up by one only after a successful load, so a
	 * failed page is requested again on retry.
	 */
	private int page = 1;
	/**
	 * Category code sent with every list, detail and unfavorite request from this fragment.
	 */
	private String category = "3";
	@ViewId(R.id.mRv_Collect)
	private RecyclerView mRv;
	/**
	 * Holds only the most recently loaded page, not every item shown so far.
	 */
	private List<DataItem> mDataItems; //     数据集合
	private RecyclerViewSimperAdapter recyclerViewSimperAdapter;
	@ViewId(R.id.retry)
	private TextView retry;
	@ViewId(R.id.connection_failure)
	private RelativeLayout connection_failure;
	private String memberid;
	/**
	 * Item count of the last successful page, and 0 before any success. handleError uses it to
	 * choose between the full-screen retry view and the footer retry.
	 */
	private int size;
	private RecyclerViewFooterAdapter recyclerViewFooterAdapter;


	@ViewId(R.id.noContentView)
	private TextView noContentView;


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect;
	}

	@Override
	protected void setListeners() {
		//    数据链接失败 重新请求
		connection_failure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connection_failure.setVisibility(View.GONE);
				getNetData();
			}
		});
	}


	@Override
	protected void readIntent() {
		// Read before any request, because every call to HttpManager in this class passes
		// memberid.
		memberid = PreferenceUtils.getString("memberid");
	}


	@Override
	protected void initControls(Bundle savedInstanceState) {
		// Keeps the list hidden until the first page arrives; the success callback makes it
		// visible again.
		mRv.setVisibility(View.GONE);
		getNetData();
		onShowLoadingDialog();
	}


	public void getNetData() {    // 获取数据
		Log.e("cs_memb", memberid);
		// Requests page number page with page size "10"; the callback runs once per request.
		HttpManager.collectRequest(memberid, category, String.valueOf(page), "10", new AcademyHandler(getActivity()) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				mRv.setVisibility(View.VISIBLE);
				HandleInfo handleInfo = (HandleInfo) object;
				String data = handleInfo.getData();
				Data mData = new Gson().fromJson(data, Data.class);
				mDataItems = mData.getFavorites();
				// Counts only this page. For example, an empty later page sets size to 0, and a
				// failure after that shows the full-screen retry view.
				size = mDataItems.size();
				// The adapter is null only before the first success, so initViewData builds the
				// views once, from this first page.
				if (recyclerViewSimperAdapter == null) {    // 第一次请求数据初始化操作
					initViewData();
				} else {
					recyclerViewSimperAdapter.addItems(mDataItems); //  改变数据集合
					recyclerViewSimperAdapter.next();
				}
				//   已是最后一页
				if (page == mData.getTotalPage()) {
					recyclerViewSimperAdapter.isLast();
				}
				page = page + 1;
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
				// recyclerViewFooterAdapter exists only after a success has run initViewData. When
				// size is 0, which includes the case where nothing has loaded yet, the footer is
				// not touched.
				if (size == 0) {
					connection_failure.setVisibility(View.VISIBLE);
				} else {
					recyclerViewFooterAdapter.onLoadFail();
				}

			}
		});
	}

	private void initViewData() {
		// 初始化  recyclerview
		recyclerViewSimperAdapter = new RecyclerViewSimperAdapter(size, this);
		recyclerViewSimperAdapter.next();
		recyclerViewFooterAdapter = new RecyclerViewFooterAdapter(getActivity(), recyclerViewSimperAdapter);
		//    设置每一项的点击事件
		recyclerViewSimperAdapter.setOnitemClickListener(this);
		//   设置滚动到底部加载更多
		recyclerViewSimperAdapter.setOnEndlessListener(recyclerViewFooterAdapter, new RecyclerViewSimperAdapter.OnEndlessListener() {
			@Override
			public void onReachThreshold() {
				getNetData();
			}
		});
		//  加载失败 点击重试事件
		recyclerViewFooterAdapter.setOnFooterViewClickListener(new RecyclerViewFooterAdapter.onFooterViewClickListener() {
			@Override
			public void onFooterViewClick() {
				getNetData();
			}
		});
		mRv.setAdapter(recyclerViewFooterAdapter);
		recyclerViewSimperAdapter.addItems(mDataItems);
		mRv.setItemAnimator(new DefaultItemAnimator());
		mRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		//  如果收藏内容为空
		if (size == 0) {
			noContentView.setText("此模块暂无收藏内容！");
			noContentView.setVisibility(View.VISIBLE);
			mRv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(View v, int position, SortedList<DataItem> dataItemSortedList) {
		//  单击一条item 跳转到对应item详情界面
		final String contentid = dataItemSortedList.get(position).getContentid();
		//  获取文章categoryId, contentid
		onShowLoadingDialog();
		HttpManager.getArticleCategory(new AcademyHandler(getActivity()) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo) object;
				String data = handleInfo.getData();
				DataItem dataItem = new Gson().fromJson(data, DataItem.class);
				// Opens the detail screen only after the category request succeeds. On error the
				// loading dialog is closed and nothing opens.
				IntentManager.startCollectDetailActivity(getActivity(), contentid, category, dataItem);
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
			}
		}, category, "3", null, contentid);

	}

	@Override
	public void onItemLongClick(View v, final int position, final SortedList<DataItem> dataItemSortedList) {
		//   取消收藏提示框
		MyDiaLog.showCollectDialog(getActivity(), new SelectDialogListener() {
			@Override
			public void yes(View v) {
				//     取消收藏的接口
				unFavorite(position, dataItemSortedList);
			}

			@Override
			public void no(View v) {

			}
		});
	}

	// 取消收藏接口
	private void unFavorite(final int position, final SortedList<DataItem> dataItemSortedList) {
		onShowLoadingDialog();
		String contentid = dataItemSortedList.get(position).getContentid();
		HttpManager.unFavorite(memberid, category, contentid, new AcademyHandler(getActivity()) {
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				// Removes the row using the latest page list and the position captured at the long
				// press, and only after the server confirms the removal.
				recyclerViewSimperAdapter.removedItem(mDataItems, position);
				Toaster.showToast(getActivity(), "取消收藏成功！");
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
				Toaster.showToast(getActivity(), "取消收藏失败！");
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder initHodle() {
		// Inflates with no parent, and the layout is wrapped in a CollectHodle for the adapter.
		View view = View.inflate(getActivity(), R.layout.recyclerview_item_collect, null);
		return new CollectHodle(view);
	}

	@Override
	public void initHodleData(RecyclerView.ViewHolder holder, DataItem dataItem, int position) {
		TextView itemContent = (TextView) holder.itemView.findViewById(R.id.tv_recy_item_collect);
		TextView time_collect = (TextView) holder.itemView.findViewById(R.id.time_collect);
		TextView num_like = (TextView) holder.itemView.findViewById(R.id.num_like);
		TextView num_read = (TextView) holder.itemView.findViewById(R.id.num_read);
		Log.e("cs-11_1", "" + position);
		itemContent.setText(dataItem.getTitle());
		time_collect.setText(dataItem.getInsertime());
		// Appending "" turns each count into a String, so setText shows it as text and does not
		// treat it as a resource id.
		num_like.setText(dataItem.getFavorites() + "");
		num_read.setText(dataItem.getViewed() + "");
	}
}
