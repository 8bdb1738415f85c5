package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivex.academy.R;

/**
 * 个人消息入口列表 (我的病例库, 我的关注, 关于我的).
 */
public class MessagePersonalAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public MessagePersonalAdapter(String[] items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.message_personal_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.list_item_text)).setText(items[position]);
        return view;
    }
}
