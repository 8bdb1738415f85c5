package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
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
public class TrainDirectoryListAdapter extends ItemListAdapter<TrainItem> {

    public TrainDirectoryListAdapter(Context context, ArrayList<TrainItem> items) {
        super(context, items, R.layout.adapter_train_course);
    }

    @Override
    protected void bindView(View view, TrainItem item) {
        ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.iv_course_image),
                AcademyApplication.getInstance().getOptions());
        ((TextView) view.findViewById(R.id.tv_course_name)).setText(item.getCoursename());
        ((TextView) view.findViewById(R.id.tv_lecturer)).setText(item.getLecturer());
    }
}
