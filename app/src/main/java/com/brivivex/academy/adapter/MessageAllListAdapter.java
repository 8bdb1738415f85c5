package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 系统消息列表适配器.
 */
public class MessageAllListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MessageItem> items;

    /**
     * The list is held by reference; changes show after notifyDataSetChanged.
     */
    public MessageAllListAdapter(Context context, ArrayList<MessageItem> items) {
        this.context = context;
        this.items = items;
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
            view = LayoutInflater.from(context).inflate(R.layout.message_system_item, parent, false);
        }
        MessageItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_message_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_message_optime)).setText(item.getOptime());
        ((TextView) view.findViewById(R.id.tv_message_description)).setText(item.getDescription());
        return view;
    }
}
