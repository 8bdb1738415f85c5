package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.R;

import java.util.Arrays;

/**
 * 个人消息入口列表 (我的病例库, 我的关注, 关于我的).
 */
public class MessagePersonalAdapter extends ItemListAdapter<String> {

    public MessagePersonalAdapter(String[] items, Context context) {
        super(context, Arrays.asList(items), R.layout.message_personal_item);
    }

    @Override
    protected void bindView(View view, String item) {
        ((TextView) view.findViewById(R.id.list_item_text)).setText(item);
    }
}
