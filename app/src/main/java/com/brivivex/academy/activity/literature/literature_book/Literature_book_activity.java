/*
 * Loads a list of items from the network and shows them in a three-column grid under a title taken
 * from the launching intent, opening a second list screen when an item is tapped. initControls
 * shows a loading dialog and starts the request. The request's handler dismisses the dialog on
 * both success and error. On success it decodes the payload into DataItem entries, wraps a book
 * adapter in a footer adapter and binds both to the RecyclerView. The back view closes the
 * activity.
 */
package com.brivivex.academy.activity.literature.literature_book;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.RecyclerBookAdapter;
import com.brivivex.academy.adapter.RecyclerFooterAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.recyclerview.HeaderSpanSizeLookup;

import java.util.List;

public class Literature_book_activity extends BaseActivity implements
		View.OnClickListener {
	@ViewId(R.id.tv_back)
	private TextView tv_back;
	@ViewId(R.id.tv_title)
	private TextView tv_title;
	@ViewId(R.id.recycler_view)
	private RecyclerView recycler_view;
	
	private String idkey; //分类接口的id
	private String stringTitle;//标题
	private List<DataItem> articles;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_literature_guide;
	}

	@Override
	protected void readIntent() {
		// Null if the intent has no "title" extra; initControls later puts this value on tv_title.
		stringTitle = getIntent().getStringExtra("title");
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		onShowLoadingDialog();
		// Set before initData so the book adapter built in the success callback receives it.
		idkey = "1";
		initData();
		tv_title.setText(stringTitle);
	}
	private void initData() {
		HttpManager.getBookData("3","1", new AcademyHandler(this) {
			// These adapters belong to the handler, not the activity, so they exist only after a
			// successful response.
			private RecyclerBookAdapter recyclerAdapter;
			private RecyclerFooterAdapter recyclerFooterAdapter;
			
			@Override
			protected void handleSuccessMessage(Object object) {
				onDismissLoadingDialog();
				HandleInfo handleInfo = (HandleInfo)object;
				String data = handleInfo.getData();
				// The response data is itself a JSON string, decoded a second time here into Data.
				Data guide_bean = new Gson().fromJson(data,Data.class);
				articles = guide_bean.getArticles();
				recyclerAdapter = new RecyclerBookAdapter(Literature_book_activity.this,idkey);
				// The RecyclerView is given the footer adapter, which wraps the book adapter.
				recyclerFooterAdapter = new RecyclerFooterAdapter(Literature_book_activity.this, recyclerAdapter);
				GridLayoutManager gridLayoutManager = new GridLayoutManager(Literature_book_activity.this, 3);
				// The lookup gets the footer adapter and the column count of 3 to set each
				// position's span.
				gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(recyclerFooterAdapter, gridLayoutManager.getSpanCount()));
				recycler_view.setLayoutManager(gridLayoutManager);
				recycler_view.setAdapter(recyclerFooterAdapter);
				recyclerAdapter.addItems(articles);
				recyclerAdapter.isLast();
				
				//item的点击事件，跳转到该分类的列表
				recyclerAdapter.setOnItemClickLitener(new RecyclerBookAdapter.OnItemClickLitener() {
					
					@Override
					public void onItemLongClick(View view, int position) {
					}
					
					@Override
					public void onItemClick(View view, int position,DataItem articleData) {
						String classname = articleData.getClassname();
						String classid = articleData.getClassid();
						// Position is zero-based, so the first item (position 0) is sent as "1"
						// and the third as "3".
						IntentManager.startLiterature_book_two_activity(Literature_book_activity.this, classname,classid, String.valueOf(position+1));//ID只为分类的页面跳转使用值 需加1
					}
				});
				
				//加载更多的接口
				recyclerAdapter.setOnEndlessListener(recyclerFooterAdapter, new RecyclerBookAdapter.OnEndlessListener() {
					
					@Override
					public void onReachThreshold() {
					}
				});
				
				//FooterView的点击事件回调
				recyclerFooterAdapter.setOnFooterViewClickListener(new RecyclerFooterAdapter.onFooterViewClickListener() {
					
					@Override
					public void onFooterViewClick() {
					}
				});
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
				// On a failure before any success no adapter exists yet, so only the dialog is
				// dismissed.
				if (recyclerFooterAdapter != null) {
					recyclerFooterAdapter.onLoadFail();
				}
			}
		});
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_back gets this listener, so other ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
