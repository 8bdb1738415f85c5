/*
 * Fills a ListView with search results, one row per result with a title, a second line and a
 * coloured category tag. getView reuses row views through a holder stored in the view's tag, and
 * the item's category string decides which fields are shown. The row count and getItem read the
 * article list, while getView reads the result list at the same position.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.model.DataItem;
import com.brivivex.academy.model.SearchData;

public class SearchAdapter extends BaseAdapter {

    private Context context = null;
    private SearchData mData = null;


    public SearchAdapter(Context context, SearchData data) {
        this.context = context;
        mData = data;
    }

    /**
     * The row count is the article list's size; getView looks up each position from 0 to that size
     * minus one in getResult().
     */
    @Override
    public int getCount() {
        //返回数据项数目
        return mData.getArticle().size();
    }

    @Override
    public Object getItem(int position) {
        //按相应数据项返回相应数据项
        return mData.getArticle().get(position);
    }

    /**
     * The id is only the position, so it does not stay with an item when the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The same result item is read twice: its category chooses the case in the switch below,
        // and the item supplies the texts.
        String category = mData.getResult().get(position).getCategory();
        DataItem dataItem = mData.getResult().get(position);
        // A new row inflates the layout against the parent without attaching it and stores its
        // text views in the tag; a recycled row reuses that holder without new lookups.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            //将布局文件转化为实际View
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search, parent, false);
            //viewHolder的创建
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            //绑定ViewHolder到View
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = dataItem.getName();
        String speaker = dataItem.getSpeaker();
        String titleZh = dataItem.getTitle_zh();
        String authorZh = dataItem.getAuthor_zh();
        String title = dataItem.getTitle();
        String lecturer = dataItem.getLecturer();
        // Category "0" shows name and speaker with a green 视频 tag; "1" to "4" show title_zh and
        // author_zh with a blue 文献 tag; "5" shows title and lecturer with an orange 培训 tag.
        switch (category){
            case "0":
                viewHolder.titleView.setText(name);
                viewHolder.contentView.setText(speaker);
                viewHolder.tv_category.setVisibility(View.VISIBLE);
                viewHolder.tv_category.setText("视频");
                viewHolder.tv_category.setBackgroundColor(Color.parseColor("#009944"));
                break;
            case "1":
                viewHolder.titleView.setText(titleZh);
                viewHolder.contentView.setText(authorZh);
                viewHolder.tv_category.setVisibility(View.VISIBLE);
                viewHolder.tv_category.setText("文献");
                viewHolder.tv_category.setBackgroundColor(Color.parseColor("#00A0E9"));
                break;
            case "2":
                viewHolder.titleView.setText(titleZh);
                viewHolder.contentView.setText(authorZh);
                viewHolder.tv_category.setVisibility(View.VISIBLE);
                viewHolder.tv_category.setText("文献");
                viewHolder.tv_category.setBackgroundColor(Color.parseColor("#00A0E9"));
                break;
            case "3":
                viewHolder.titleView.setText(titleZh);
                viewHolder.contentView.setText(authorZh);
                viewHolder.tv_category.setVisibility(View.VISIBLE);
                viewHolder.tv_category.setText("文献");
                viewHolder.tv_category.setBackgroundColor(Color.parseColor("#00A0E9"));
                break;
            case "4":
                viewHolder.titleView.setText(titleZh);
                viewHolder.contentView.setText(authorZh);
                viewHolder.tv_category.setVisibility(View.VISIBLE);
                viewHolder.tv_category.setText("文献");
                viewHolder.tv_category.setBackgroundColor(Color.parseColor("#00A0E9"));
                break;
            case "5":
                viewHolder.titleView.setText(title);
                viewHolder.contentView.setText(lecturer);
                viewHolder.tv_category.setVisibility(View.VISIBLE);
                viewHolder.tv_category.setText("培训");
                viewHolder.tv_category.setBackgroundColor(Color.parseColor("#f29600"));
                break;
            // Any other category sets nothing, so a recycled row keeps the texts and tag of the
            // item it showed before.
            default:break;
        }

        return convertView;

    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the three text views of one
     * row.
     */
    private static class ViewHolder {

        private TextView titleView, contentView,tv_category;
    }
}
