/*
 * Binds a list of case records to rows that show each record's id, upload date and a status label
 * with an icon chosen from its dataType. The list comes in through the constructor or setData and
 * is read directly by position. getCount treats a null list as empty, so getView is not called in
 * that case. Each row view is inflated once, and its child views are cached in a ViewHolder held
 * in the view's tag.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.model.CaseDBData;
import com.brivivex.academy.view.refresh.RefreshListView;

import java.util.ArrayList;

public class MobileListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CaseDBData> data;
    private RefreshListView mLv;
private boolean flag=true;
    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public MobileListAdapter(Context context, ArrayList<CaseDBData> dbDatas, RefreshListView lv) {
        mContext = context;
        data = dbDatas;
        mLv = lv;
    }
    /**
     * Replaces the list only; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(ArrayList<CaseDBData> dbDatas){
        data=dbDatas;
    }
    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {// 复用convertView
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.adapter_mobilecheck, null);
            holder.contentId = (TextView) view.findViewById(R.id.mobilecheck_contentid);
            holder.date = (TextView) view.findViewById(R.id.mobilecheck_date);
            holder.type = (TextView) view.findViewById(R.id.mobilecheck_type_tv);
            holder.type_iv = (ImageView) view.findViewById(R.id.mobilecheck_type_iv);
            // Recycled views return this holder through getTag, so findViewById runs only when a
            // row is first inflated.
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
       // Appending "" makes setText receive a CharSequence, whatever the field's type.
       holder.contentId.setText(data.get(i).dataId+"");
        // Same string conversion as the id above; the date is shown as stored, with no formatting.
        holder.date.setText(data.get(i).uploadDate+"");
        // Types 1 and 2 both show "未完善" with the same icon. Type 3 shows "已上传" in blue with the
        // upload icon.
        if(data.get(i).dataType==Consts.CASE_NOTUPLOADED){
            holder.type.setText("未完善");
            holder.type_iv.setImageResource(R.drawable.notperfect);
        }else if(data.get(i).dataType ==Consts.CASE_NOTPERFECT){
            holder.type.setText("未完善");
            holder.type_iv.setImageResource(R.drawable.notperfect);
        }else if(data.get(i).dataType ==Consts.CASE_UPLOADED){

            holder.type.setText("已上传");
            holder.type.setTextColor(Color.parseColor("#0175bf"));
            holder.type_iv.setImageResource(R.drawable.uploaded);
        }
        return view;
    }

    private class ViewHolder {
        private TextView contentId;
        private TextView date;
        private TextView type;
        private ImageView type_iv;
    }
}
