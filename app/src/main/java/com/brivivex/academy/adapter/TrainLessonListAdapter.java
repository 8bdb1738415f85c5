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
import com.brivivex.academy.model.TrainLessonItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 培训课时列表适配器.
 */
public class TrainLessonListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TrainLessonItem> items;

    /**
     * The list is held by reference; changes show after notifyDataSetChanged.
     */
    public TrainLessonListAdapter(Context context, ArrayList<TrainLessonItem> items) {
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_train_course_lesson, parent, false);
        }
        TrainLessonItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.im_train_course),
                AcademyApplication.getInstance().getOptions());
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        return view;
    }
}
