/*
 * Backs a list of case items in which each row shows the author's avatar, the post time with the
 * author name, the title, the description and a nested grid of the case's images. Rows are
 * recycled through a ViewHolder kept in the row's tag, and every bind rewires the row and its grid
 * to the current item. A tap on the row or on any grid image goes through startCaseTalkActivity.
 * That method shows a login toast for the visitor member id, and otherwise opens the case
 * discussion only when Utils.checkRole passes.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.common.util.Toaster;
import com.brivivex.academy.common.util.Utils;
import com.brivivex.academy.model.CaseItem;
import com.brivivex.academy.view.MyGridView;

import java.util.ArrayList;

/**
 * 病例列表适配器.
 */

public class CaseAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Kept by reference to the caller's list, so whatever that list holds when getCount and
     * getView run is what the rows show.
     */
    private ArrayList<CaseItem> items = null;
    /**
     * Pixel width for the grid's image cells, converted once from 70dp and handed to every
     * ImageAdapter this adapter creates.
     */
    private int imageWidth;

    public CaseAdapter(Context context, ArrayList<CaseItem> items) {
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
        // The position doubles as the item id, so an id names a slot in the list rather than a
        // particular case.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        Log.e("cs_oissi", position + "t");
        ViewHolder viewHolder = null;
        // A null rowView means there is no recycled row, so one is inflated and its child views
        // are cached once in a new holder.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving the attaching to the list itself.
            rowView = LayoutInflater.from(context).inflate(R.layout.adapter_case, parent, false);
            viewHolder.avatarView = (ImageView) rowView.findViewById(R.id.im_avatar);
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.tv_name);
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.tv_title);
            viewHolder.caseView = (MyGridView) rowView.findViewById(R.id.gview_case);
            viewHolder.detailView = (TextView) rowView.findViewById(R.id.tv_detail);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Declared final so both click listeners below can capture it; because they are rebuilt on
        // every bind, a recycled row always opens its current item.
        final CaseItem mItem = items.get(position);

        ImageLoader.getInstance().displayImage(mItem.getAvatar(), viewHolder.avatarView, AcademyApplication.getInstance().getOptions());
       // Post time and author name share one line, separated by two spaces.
       viewHolder.nameView.setText(mItem.getPostTime() + "  "+mItem.getAuthorName());
        viewHolder.titleView.setText(mItem.getTitle());
        viewHolder.detailView.setText(mItem.getDescription());

        // A fresh ImageAdapter is built on every bind, so a recycled grid shows this item's images
        // rather than those of the item it showed before.
        viewHolder.caseView.setAdapter(new ImageAdapter(context, mItem.getImgs(),imageWidth));
        // The grid takes its own item clicks, so a tap on an image is given the same action as a
        // tap on the row.
        viewHolder.caseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                startCaseTalkActivity(mItem, position);
            }
        });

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
        // Calling equals on the constant means a null stored member id simply compares as not
        // equal. A visitor only gets the toast, and the role check is skipped.
        if (Consts.VISITOR_MEMBERID.equals(PreferenceUtils.getString("memberid"))) {
            Toaster.showToast(context, "请先登录");
        }else if(Utils.checkRole(context)) {
            IntentManager.startCaseTalkActivity(context, item, position);
        }
    }

    /**
     * Caches the five child views of one row so that rebinding avoids repeated findViewById calls.
     */
    private class ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView titleView;
        private MyGridView caseView;
        private TextView detailView;
    }
}
