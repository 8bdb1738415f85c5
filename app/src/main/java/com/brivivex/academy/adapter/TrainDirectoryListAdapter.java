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
import com.brivivex.academy.model.TrainItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 培训课程目录适配器.
 */
public class TrainDirectoryListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TrainItem> items;

    /**
     * The list is held by reference; changes show after notifyDataSetChanged.
     */
    public TrainDirectoryListAdapter(Context context, ArrayList<TrainItem> items) {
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_train_course, parent, false);
        }
        TrainItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.iv_course_image),
                AcademyApplication.getInstance().getOptions());
        ((TextView) view.findViewById(R.id.tv_course_name)).setText(item.getCoursename());
        ((TextView) view.findViewById(R.id.tv_lecturer)).setText(item.getLecturer());
        return view;
    }
}
