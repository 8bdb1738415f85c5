/*
 * Base for list adapters that use one row layout. getView inflates layoutId only when no recycled
 * row is offered, then calls bindView with the item at that position. bindView must set every
 * field on each call, because a recycled row still shows the previous item.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一项一行的列表适配器: 行由 layoutId 展开, 交给 bindView 填写.
 * The list is held by reference; changes show after notifyDataSetChanged.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private int layoutId;

    public ItemListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Passing parent with attachToRoot false gives the row layout params suited to the
            // parent, while the ListView does the attaching itself.
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        bindView(view, items.get(position));
        return view;
    }

    protected abstract void bindView(View view, T item);
}
