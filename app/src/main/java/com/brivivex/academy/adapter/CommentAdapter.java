/*
 * Binds each CommentItem into an adapter_comment row through ItemListAdapter, showing the avatar,
 * name, post time and comment text.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.model.CommentItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 病例讨论的评论列表适配器. 回复他人的评论显示为 "回复 某人: 内容".
 */
public class CommentAdapter extends ItemListAdapter<CommentItem> {

    public CommentAdapter(Context context, ArrayList<CommentItem> items) {
        super(context, items, R.layout.adapter_comment);
    }

    @Override
    protected void bindView(View view, CommentItem item) {
        // The avatar load starts on every bind, including recycled rows, so the row always asks
        // for the current item's image.
        ImageLoader.getInstance().displayImage(item.getAuthorImg(), (ImageView) view.findViewById(R.id.im_avatar),
                AcademyApplication.getInstance().getOptions());
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getAuthorName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getPostTime());
        // Example: reply2Name "X" with comment "ok" shows "回复 X: ok". A null or empty reply2Name
        // shows just "ok".
        String reply2Name = item.getReply2Name();
        ((TextView) view.findViewById(R.id.tv_comment)).setText(reply2Name == null || reply2Name.length() == 0
                ? item.getComment() : "回复 " + reply2Name + ": " + item.getComment());
    }
}
