/*
 * Backs a list of case items drawn as comment rows. Each row shows the commenter's avatar, name
 * and comment text from the lc fields, the post time, the author and title as "author : title",
 * and the case's first image when it has one. Rows are recycled through a ViewHolder kept in the
 * tag, so every bind resets the first-image slot's visibility. Tapping a row opens the case
 * discussion straight through IntentManager, with no visitor or role check.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.CaseItem;

import java.util.ArrayList;

/**
 * 病例列表适配器.
 */

public class CaseCommentAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Held by reference to the caller's list, not copied.
     */
    private ArrayList<CaseItem> items = null;
    private int imageWidth;


    public CaseCommentAdapter(Context context, ArrayList<CaseItem> items) {
        this.context = context;
        this.items = items;
        this.imageWidth = Utils.dip2px(context,70);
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
        Log.e("cs_getItemId", position + "t");
        // The position is returned as the id, so ids follow list slots rather than cases.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        Log.e("cs_oissi", position + "t");
        ViewHolder viewHolder = null;
        // Inflation and the view lookups happen only for a new row; a recycled row brings its
        // holder back from the tag.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_case, parent, false);
            viewHolder.avatar_lc_view = (ImageView) rowView.findViewById(R.id.im_ic_avatar);
            // By id, lc_comment fills tv_detail while detailView fills tv_comment, so the field
            // names and the layout ids are crossed.
            viewHolder.lc_comment = (TextView) rowView.findViewById(R.id.tv_detail);
            viewHolder.lc_name = (TextView) rowView.findViewById(R.id.tv_ic_name);
            viewHolder.dateView = (TextView) rowView.findViewById(R.id.tv_date);
            viewHolder.avatarView = (ImageView) rowView.findViewById(R.id.im_avatar);
            viewHolder.detailView = (TextView) rowView.findViewById(R.id.tv_comment);
            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Final so that the row's click listener, rebuilt on every bind, captures this item.
        final CaseItem mItem = items.get(position);
        // A null image list and an empty one both leave the image slot invisible. INVISIBLE still
        // reserves the slot's space, so rows keep the same layout with or without an image.
        if(null!=mItem.getImgs()){
            if(mItem.getImgs().size()>0){
                // a recycled row may have been hidden for an item without images
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mItem.getImgs().get(0), viewHolder.avatarView, AcademyApplication.getInstance().getOptions());
            }else{
                viewHolder.avatarView.setVisibility(View.INVISIBLE);
            }

        }else{
            // Set explicitly here too, because a recycled row may still be visible from an item
            // that had an image.
            viewHolder.avatarView.setVisibility(View.INVISIBLE);
        }

        // Commenter fields come from the lc getters, separate from the case author shown below.
        ImageLoader.getInstance().displayImage(mItem.getLc_avatar(), viewHolder.avatar_lc_view, AcademyApplication.getInstance().getOptions());
        viewHolder.lc_name.setText(mItem.getLc_user());
        viewHolder.lc_comment.setText(mItem.getLc());

        viewHolder.dateView.setText(mItem.getPostTime());
        // An author "A" with the title "B" is shown as "A : B".
        viewHolder.detailView.setText(mItem.getAuthorName()+" : "+mItem.getTitle());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCaseTalkActivity(mItem, position);
            }
        });

        return rowView;
    }


    /**
     * 跳转病例讨论区.
     */
    private void startCaseTalkActivity(CaseItem item, int position) {
        // Opens the discussion for every tap, with no login or role check before it.
        IntentManager.startCaseTalkActivity(context, item, position);
    }


    private class ViewHolder {
        private ImageView avatarView;
        private ImageView avatar_lc_view;

        private TextView lc_name;
        private TextView lc_comment;

        private TextView dateView;
        private TextView detailView;
    }
}
