/*
 * Backs a search-result list with one SearchData and a type string fixed at construction. Types
 * "1" and "2" read the article list and any other type reads the course list. getCount and getView
 * branch the same way, so the type must match the list that SearchData actually filled. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.model.SearchData;

public class SearchNewAdapter extends BaseAdapter {

	private Context context = null;

	private SearchData mData = null;

	private String type = null;

	/**
	 * The type is never changed after construction, so one adapter only ever shows one kind of
	 * result.
	 */
	public SearchNewAdapter(Context context, SearchData data, String type) {
		super();
		this.context = context;
		this.mData = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		// "1"、"2" 列文章, 其他类型(如培训搜索)列课程
		return "1".equals(type) || "2".equals(type) ? mData.getArticle().size() : mData.getCourse().size();
	}

	@Override
	public Object getItem(int position) {
		return mData.getArticle().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null view means there is no recycled row to reuse, so a new one is inflated and its
		// two TextViews are cached in the tag; later calls then skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_search, parent, false);
			viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both "2" and "1" read the article list but show different fields: "2" shows the Chinese
		// title and author, "1" the name and speaker.
		if ("2".equals(type)) {
			viewHolder.titleView.setText(mData.getArticle().get(position).getTitleZH());
			viewHolder.contentView.setText(mData.getArticle().get(position).getAuthorZH());
		} else if ("1".equals(type)) {
			viewHolder.titleView.setText(mData.getArticle().get(position).getName());
			viewHolder.contentView.setText(mData.getArticle().get(position).getSpeaker());
		} else {
			viewHolder.titleView.setText(mData.getCourse().get(position).getTitle());
			viewHolder.contentView.setText(mData.getCourse().get(position).getCoursename());
		}
		return view;
	}

	private static class ViewHolder {
		private TextView titleView;

		private TextView contentView;
	}

}
