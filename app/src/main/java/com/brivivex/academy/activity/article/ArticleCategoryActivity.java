/*
 * Shows a two-level browser of article categories in a pinned expandable list. Loading starts in
 * initControls: one request fetches the top-level groups, then one request per group fetches its
 * sub-categories, and each answer is stored in childItemsMap under its group id. Once the map
 * holds as many keys as groupList has entries, the adapter is built and the list listeners are
 * attached. The groups and their children therefore appear together, only after every group has
 * answered. Tapping a child opens the article list for that sub-category.
 */
package com.brivivex.academy.activity.article;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.adapter.ExpandableListAdapter;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.http.AcademyHandler;
import com.brivivex.academy.common.http.HttpManager;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.ArticleData;
import com.brivivex.academy.model.ArticleItem;
import com.brivivex.academy.model.HandleInfo;
import com.brivivex.academy.view.PinnedExpandableListView;
import com.youdao.yjson.YJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleCategoryActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	@ViewId(R.id.list_content)
	private PinnedExpandableListView contentView;
	@ViewId(R.id.tv_title)
	private TextView titleView;
	@ViewId(R.id.tv_back)
	private TextView backView;
	@ViewId(R.id.im_opera)
	private ImageView operaView;
	private ExpandableListAdapter mAdapter;
	/**
	 * Top-level categories in server order; its size is the number of sub-category answers the
	 * screen waits for before building the list.
	 */
	private ArrayList<ArticleItem> groupList;
	/**
	 * Sub-categories keyed by group id, created by the first answer; a group with no
	 * sub-categories maps to an empty list so that it still counts towards completion.
	 */
	private HashMap<String, List<ArticleItem>> childItemsMap;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_category;
	}

	@Override
	protected void readIntent() {
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		titleView.setText(R.string.doc_browse);
		operaView.setVisibility(View.VISIBLE);
		operaView.setImageResource(R.drawable.ic_search);
		// The dialog stays up until every group has answered, the group list comes back empty, or
		// a request fails.
		onShowLoadingDialog();
		getArticleCategory();
	}

	@Override
	protected void setListeners() {
		backView.setOnClickListener(this);
		operaView.setOnClickListener(this);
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
	
	private void getArticleCategory() {
		HttpManager.getArticleCategory(new AcademyHandler(this) {

			@Override
			protected void handleSuccessMessage(Object object) {
				HandleInfo handleInfo = (HandleInfo) object;
				ArticleData categoryData = YJson.getObj(handleInfo.getData(),
						ArticleData.class);
				groupList = categoryData.getArticles();
				// One sub-category request per group; answers may arrive in any order, so
				// completion is judged by the map size rather than by which request was sent last.
				for (ArticleItem item : groupList) {
					getArticlePartCategory(item.getId());
				}
				// 没有分组时不会再有回复，在这里关掉加载框
				if (groupList.isEmpty()) {
					onDismissLoadingDialog();
				}
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
			}
		}, null, Consts.ARTICLE_CATEGORY, null, null);
	}

	/**
	 * Loads the sub-categories of one group; the list is shown once every group has answered.
	 * @param clsId id of the group category
	 */
	private void getArticlePartCategory(final String clsId) {
		HttpManager.getArticleCategory(new AcademyHandler(this) {

			@Override
			protected void handleSuccessMessage(Object object) {
				HandleInfo handleInfo = (HandleInfo) object;
				ArticleData categoryData = YJson.getObj(handleInfo.getData(),
						ArticleData.class);
				
				
				if (childItemsMap == null) {
					childItemsMap = new HashMap<String, List<ArticleItem>>();
				}

				if (categoryData.getArticles() == null) {
					childItemsMap.put(clsId, new ArrayList<ArticleItem>());
				} else {
					childItemsMap.put(clsId, categoryData.getArticles());
				}
				// Example: with 3 groups, the third distinct group id stored makes the key count 3
				// and the list is built; after only two answers the screen keeps waiting.
				if (childItemsMap.keySet().size() == groupList.size()) {
					onDismissLoadingDialog();
					mAdapter = new ExpandableListAdapter(ArticleCategoryActivity.this, groupList, childItemsMap);
					contentView.setAdapter(mAdapter);
					contentView.setOnChildClickListener(ArticleCategoryActivity.this);
					contentView.setOnGroupClickListener(ArticleCategoryActivity.this);
				}
			}

			@Override
			protected void handleError(int errorCode, String errorMsg) {
				onDismissLoadingDialog();
			}
		}, clsId, Consts.ARTICLE_FIRST_LV, null, null);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves the default expand and collapse behaviour in place.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// The group position maps back to the group id, which keys the child list; the child's own
		// class id is passed on together with the group id and the second-level constant.
		String classId = groupList.get(groupPosition).getId();
		ArticleItem articleItem = childItemsMap.get(classId).get(childPosition);
		IntentManager.startArticleListActivity(this, articleItem.getClassName(), classId, Consts.ARTICLE_SECOND_LV, articleItem.getClassId());
		// Returning false lets the list continue its default child-click handling after the new
		// screen is started.
		return false;
	}

}
