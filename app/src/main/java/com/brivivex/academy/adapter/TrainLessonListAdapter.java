package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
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
public class TrainLessonListAdapter extends ItemListAdapter<TrainLessonItem> {

    public TrainLessonListAdapter(Context context, ArrayList<TrainLessonItem> items) {
        super(context, items, R.layout.adapter_train_course_lesson);
    }

    @Override
    protected void bindView(View view, TrainLessonItem item) {
        ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.im_train_course),
                AcademyApplication.getInstance().getOptions());
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
    }
}
