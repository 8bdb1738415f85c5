/*
 * Robolectric tests for the video tab, the two-level meeting and course lists, and the player.
 * Each test logs in, sometimes edits the content of the base class's server first, builds an
 * activity and waits for its RecyclerView to fill. It then clicks a row or button and checks which
 * screen the resulting intent targets. list() must lay a RecyclerView out before any row can be
 * read or clicked. next() consumes the recorded intent, so each click that opens a screen is
 * followed by exactly one next() call.
 */
package com.brivivex.academy.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.SearchActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.activity.video.Video_Basic_Meeting_Activity;
import com.brivivex.academy.activity.video.Video_Basic_Meeting_two_Activity;
import com.brivivex.academy.common.util.IntentManager;
import com.brivivex.academy.model.DataItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J17 video tab, J18 meeting/course lists (two levels, paging, a failed page reloaded from the footer), J19 playing. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in with this phone number, through the base class's loginAs.
        loginAs("13800000001");
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // Rows only exist as children after measure and layout. The 4000-pixel height leaves room
        // for many rows at once, which footer() relies on when it treats the last child as the
        // footer.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so a second next() for one click would throw at getComponent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void videoTab() {
        // The content is changed before MainActivity is built, so the tab's first load already
        // sees the shortened video list.
        JsonArray videos = server().content().getAsJsonArray("videos");
        videos.remove(0);
        videos.remove(0); // 3 个会议视频，4 个课时：两个网格各数各的
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_video).performClick();
        // The grid and its adapter are checked in one condition because right after the tab click
        // the grid view may not exist yet.
        waitFor(() -> main.findViewById(R.id.recylerView_video_meeting) != null
                && ((RecyclerView) main.findViewById(R.id.recylerView_video_meeting)).getAdapter() != null);
        RecyclerView meeting = list(main, R.id.recylerView_video_meeting), basic = list(main, R.id.recylerView_video_basic);
        assertEquals(3, meeting.getAdapter().getItemCount());
        assertEquals(4, basic.getAdapter().getItemCount());
        assertEquals("什么是卒中", text(basic.getChildAt(0)));

        meeting.getChildAt(0).performClick();
        assertEquals("卒中康复", name(next(main, VideoActivity.class)));
        main.findViewById(R.id.iv_video_more).performClick();
        assertEquals("会议视频", next(main, Video_Basic_Meeting_Activity.class).getStringExtra("title"));
        main.findViewById(R.id.iv_basic_more).performClick();
        assertEquals("基础培训", next(main, Video_Basic_Meeting_Activity.class).getStringExtra("title"));
        main.findViewById(R.id.et_video_search).performClick();
        assertEquals(5, next(main, SearchActivity.class).getIntExtra("type", 0));
    }

    /**
     * A missing videoItem extra gives null here, so the getName call would throw.
     */
    private static String name(Intent video) {
        return ((DataItem) video.getSerializableExtra("videoItem")).getName();
    }

    private static Video_Basic_Meeting_Activity lists(String title) {
        // Going through IntentManager gives the intent the same extras the app sets for this
        // title; the intent recorded on the application is then used to build the activity.
        IntentManager.startVideoBasicActivity(RuntimeEnvironment.getApplication(), "", title);
        return Robolectric.buildActivity(Video_Basic_Meeting_Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void meetingAndCourseLists() {
        Video_Basic_Meeting_Activity meetings = lists("会议视频");
        waitFor(() -> list(meetings, R.id.recycler_video_BM).getAdapter().getItemCount() == 13); // 12 个会议 + 页脚，两页
        // Reaching 13 items is not enough on its own, so the test also waits until the footer
        // shows the footer_end text.
        waitFor(() -> getString(R.string.footer_end).equals(footer(list(meetings, R.id.recycler_video_BM))));
        RecyclerView rv = list(meetings, R.id.recycler_video_BM);
        assertEquals("第 1 届卒中学术会议", text(rv.getChildAt(0)));
        rv.getChildAt(0).performClick();
        // The clicked meeting's intent builds the second level, and the title it carries is
        // expected in that screen's tv_title.
        Intent two = next(meetings, Video_Basic_Meeting_two_Activity.class);
        Video_Basic_Meeting_two_Activity videos = Robolectric.buildActivity(Video_Basic_Meeting_two_Activity.class, two).setup().get();
        assertEquals("第 1 届卒中学术会议", ((TextView) videos.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> list(videos, R.id.recycler_video_BM).getAdapter().getItemCount() == 4); // m1 的 3 个视频
        assertEquals("开幕致辞", text(list(videos, R.id.recycler_video_BM).getChildAt(0)));

        Video_Basic_Meeting_Activity courses = lists("基础培训");
        waitFor(() -> list(courses, R.id.recycler_video_BM).getAdapter().getItemCount() == 3);
        // The second row (index 1) is clicked, and its title is expected to head the next screen.
        list(courses, R.id.recycler_video_BM).getChildAt(1).performClick();
        Video_Basic_Meeting_two_Activity classes = Robolectric.buildActivity(Video_Basic_Meeting_two_Activity.class,
                next(courses, Video_Basic_Meeting_two_Activity.class)).setup().get();
        assertEquals("卒中急救技能", ((TextView) classes.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> list(classes, R.id.recycler_video_BM).getAdapter().getItemCount() == 2);
        assertEquals("院前急救流程", text(list(classes, R.id.recycler_video_BM).getChildAt(0)));
    }

    private static String footer(RecyclerView rv) {
        // This assumes list() has laid out every row, so the last child is the footer row holding
        // loading_text.
        return ((TextView) rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.loading_text)).getText().toString();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void failedPageReloadsFromFooter() {
        // The original array is kept so it can be put back: JsonObject.add with an existing key
        // replaces the value, so the primitive "down" stands in for the list until it is added
        // again.
        JsonArray meetings = server().content().getAsJsonArray("meetings");
        server().content().add("meetings", new JsonPrimitive("down")); // 服务端出错
        Video_Basic_Meeting_Activity activity = lists("会议视频");
        finishRequests(); // 失败先于列表排版到达（如打开时无网络）
        // Idling the main looper runs what the failed request posted to the UI thread before the
        // footer text is read.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> getString(R.string.footer_Reload).equals(footer(list(activity, R.id.recycler_video_BM))));
        // The list goes back before the footer is tapped, so the retried request can succeed.
        server().content().add("meetings", meetings);
        RecyclerView rv = list(activity, R.id.recycler_video_BM);
        // The reload is triggered by footerView inside the last row, not by the row itself.
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.footerView).performClick();
        // A count of 13 again means both pages arrived after the single reload.
        waitFor(() -> list(activity, R.id.recycler_video_BM).getAdapter().getItemCount() == 13);
    }

    @Test
    public void playVideo() {
        // Here the second level is built straight from extras, with meetingId m2, rather than
        // reached by a click.
        Video_Basic_Meeting_two_Activity videos = Robolectric.buildActivity(Video_Basic_Meeting_two_Activity.class,
                new Intent().putExtra("id", "1").putExtra("title", "第 2 届卒中学术会议").putExtra("meetingId", "m2")).setup().get();
        waitFor(() -> list(videos, R.id.recycler_video_BM).getAdapter().getItemCount() == 3);
        list(videos, R.id.recycler_video_BM).getChildAt(1).performClick();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, next(videos, VideoActivity.class)).setup().get();
        assertEquals("卒中康复", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player's URI is the server's base address plus the file path of the chosen video.
        assertEquals(server().base() + "/files/v5.mp4", video.getVideoURIString());
        // START means setup alone started playback, with no tap on the view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
