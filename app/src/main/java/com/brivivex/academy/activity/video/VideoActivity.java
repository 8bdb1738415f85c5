/*
 * Plays the video described by the DataItem passed as "videoItem". The title and URL come from
 * whichever fields that kind of item fills. first returns the earliest non-empty argument, so the
 * argument order sets the priority. With no usable URL the screen shows only the title and nothing
 * plays.
 */
package com.brivivex.academy.activity.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivivex.academy.R;
import com.brivivex.academy.activity.base.BaseActivity;
import com.brivivex.academy.annotation.ViewId;
import com.brivivex.academy.model.DataItem;

/**
 * 视频播放：extra "videoItem"（DataItem）
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.tv_title)
    private TextView titleView;
    @ViewId(R.id.tv_back)
    private TextView backView;
    @ViewId(R.id.video_view)
    private VideoView videoView;

    private DataItem videoItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void readIntent() {
        videoItem = (DataItem) getIntent().getSerializableExtra("videoItem");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // 会议视频用 name/url，课程用 coursename/filepath，课时与资讯用 title，推送视频只有 urlios
        titleView.setText(first(videoItem.getTitle(), videoItem.getName(), videoItem.getCoursename()));
        // Example: an item with an empty url and a set urlios plays urlios, even when filepath is
        // also set.
        String url = first(videoItem.getUrl(), videoItem.getUrlios(), videoItem.getFilepath());
        if (url != null) {
            // Adds play, pause and seek controls to the video view before playback starts.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    /**
     * Returns null when every value is null or empty; the title view then shows nothing.
     */
    private static String first(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    @Override
    protected void setListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
