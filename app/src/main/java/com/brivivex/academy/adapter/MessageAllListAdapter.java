package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.model.MessageItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 系统消息列表适配器.
 */
public class MessageAllListAdapter extends ItemListAdapter<MessageItem> {

    public MessageAllListAdapter(Context context, ArrayList<MessageItem> items) {
        super(context, items, R.layout.message_system_item);
    }

    @Override
    protected void bindView(View view, MessageItem item) {
        ((TextView) view.findViewById(R.id.tv_message_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_message_optime)).setText(item.getOptime());
        ((TextView) view.findViewById(R.id.tv_message_description)).setText(item.getDescription());
    }
}
