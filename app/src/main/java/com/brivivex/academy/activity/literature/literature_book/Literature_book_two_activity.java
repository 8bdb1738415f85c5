/*
 * Shows a one-column list of second-level book articles and opens an article's detail screen when
 * one is tapped. The title and classId come from the intent, so initControls relies on readIntent
 * having filled them first. initData shows a loading dialog and requests the data with the fixed
 * arguments "3" and "2" plus classId. On success it parses the JSON into guide_bean, builds the
 * list from its articles and wires the item clicks. The back button closes the screen.
 */
package com.brivivex.academy.activity.literature.literature_book;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.RecyclerAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.HandleInfo;

public class Literature_book_two_activity extends BaseActivity implements
		View.OnClickListener {
	@ViewId(R.id.tv_back)
	private TextView tv_back;
	@ViewId(R.id.tv_title)
	private TextView tv_title;
	@ViewId(R.id.recycler_view)
	private RecyclerView recycler_view;

	private String id;
	private String stringTitle;// 标题
	private String classId;
	/**
	 * Kept as a field so the click handler can map an adapter position back to the article it
	 * shows.
	 */
	private Data guide_bean;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_literature_guide;
	}

	@Override
	protected void readIntent() {
		stringTitle = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		// Selects which second-level list is requested below.
		classId = getIntent().getStringExtra("classId");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		tv_title.setText(stringTitle);
		initData();
	}

	/**
	 * Runs once from initControls, so the list is requested only when the screen is set up.
	 */
	private void initData() {
		// Both callbacks dismiss the dialog; on error no adapter is set and the list stays empty.
		onShowLoadingDialog();
		// 图书页面的第二级数据
		HttpManager.getBookTwoData("3","2",classId,
				new AcademyHandler(Literature_book_two_activity.this) {

					@Override
					protected void handleSuccessMessage(Object object) {
						onDismissLoadingDialog();
						HandleInfo handleInfo = (HandleInfo) object;
						String data = handleInfo.getData();
						// The response's data string is parsed as JSON into a Data object. Its
						// article list feeds both the adapter and the click lookup below.
						guide_bean = new Gson().fromJson(data, Data.class);
						// One span makes the staggered grid a plain vertical list.
						StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
								1, StaggeredGridLayoutManager.VERTICAL);

						recycler_view.setLayoutManager(layoutManager);

						// The adapter is built from the same list the click handler indexes, so a
						// tapped position maps directly to that list's element.
						RecyclerAdapter adapter = new RecyclerAdapter(
								Literature_book_two_activity.this,
								guide_bean.getArticles());
						recycler_view.setAdapter(adapter);
						// Recycler设置item点击事件回调
						adapter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {
							@Override
							public void onItemClick(View view, int position) {
								// Passes null and "3" with the tapped article. For example,
								// position 2 sends the third element of guide_bean's article list.
								IntentManager.startCollectDetailActivity(Literature_book_two_activity.this,
						                null,
						                "3",
						                guide_bean.getArticles().get(position));
							}

							// Long clicks are received but do nothing.
							@Override
							public void onItemLongClick(View view, int position) {
							}
						});
					}

					@Override
					protected void handleError(int errorCode, String errorMsg) {
						onDismissLoadingDialog();
					}
				});
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_back is registered in setListeners, so any other id falls to the default case
		// and is ignored.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
