package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CommentItem> items;

    /**
     * The list is held by reference; changes show after notifyDataSetChanged.
     */
    public CommentAdapter(Context context, ArrayList<CommentItem> items) {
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_comment, parent, false);
        }
        CommentItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getAuthorImg(), (ImageView) view.findViewById(R.id.im_avatar),
                AcademyApplication.getInstance().getOptions());
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getAuthorName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getPostTime());
        String reply2Name = item.getReply2Name();
        ((TextView) view.findViewById(R.id.tv_comment)).setText(reply2Name == null || reply2Name.length() == 0
                ? item.getComment() : "回复 " + reply2Name + ": " + item.getComment());
        return view;
    }
}
