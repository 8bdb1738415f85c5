/*
 * Exercises the training directory and lesson list: paging with load-more and refresh, course and
 * lesson passed by intent, a lesson's video playing, and the member check that refuses role 0. The
 * second test makes the server answer both lists with an error and waits for the footer to reset.
 * It then restores the data and checks that the failed page loads on retry. rows assumes an
 * adapter is already set.
 */
package com.brivivex.academy.video;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.train.TrainDirectoryActivity;
import com.brivivex.academy.activity.train.TrainLessonListActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J20: training courses (paged, refresh, load-more), a course's lessons, a lesson played for a member, refused for role "0". */
@RunWith(RobolectricTestRunner.class)
public class TrainTest extends JobTest {

    private static int rows(ListView list) {
        // This throws if no adapter is set yet, which is why the waits check the adapter first.
        return list.getAdapter().getCount() - 2; // 头部和尾部
    }

    @Test
    public void coursesAndLessons() throws Exception {
        JsonArray courses = server().content().getAsJsonArray("courses");
        // Copies of the second course, with ids k3 to k12, make 12 courses: a page of 10 and a
        // page of 2.
        for (int i = 3; i <= 12; i++) { // 12 门课，两页
            JsonObject c = courses.get(1).getAsJsonObject().deepCopy();
            c.addProperty("courseid", "k" + i);
            c.addProperty("coursename", "课程 " + i);
            courses.add(c);
        }
        loginAs("13800000001");
        TrainDirectoryActivity directory = Robolectric.buildActivity(TrainDirectoryActivity.class, new Intent()).setup().get();
        RefreshListView list = (RefreshListView) directory.findViewById(R.id.train_list_content);
        waitFor(() -> list.getAdapter() != null && rows(list) == 10);
        list.findViewById(R.id.footer_layout).performClick(); // 加载更多
        waitFor(() -> rows(list) == 12);
        list.autoRefresh();
        // The refresh reloads from the first page and replaces the 12 rows with 10.
        waitFor(() -> rows(list) == 10);

        // Position 1, just past the header, is the first course, k1, passed on as courseid.
        list.performItemClick(null, 1, 1);
        Intent lessons = shadowOf(directory).getNextStartedActivity();
        assertEquals("k1", lessons.getStringExtra("courseid"));
        TrainLessonListActivity lessonList = Robolectric.buildActivity(TrainLessonListActivity.class, lessons).setup().get();
        ListView lessonView = (ListView) lessonList.findViewById(R.id.train_list_content);
        waitFor(() -> lessonView.getAdapter() != null && rows(lessonView) == 3);
        // Position 2 is k1's second lesson; the player shows its title and plays k1c2.mp4 from the
        // server's files path.
        lessonView.performItemClick(null, 2, 2);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(lessonList).getNextStartedActivity()).setup().get();
        assertEquals("卒中的危险因素", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server().base() + "/files/k1c2.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // The account is made a non-member before logging in as it. The already open lesson list
        // checks membership at click time, so it now starts nothing and shows the member tip.
        server().accounts().get("13800000002").addProperty("role", "0"); // 非会员
        loginAs("13800000002");
        lessonView.performItemClick(null, 1, 1);
        assertNull(shadowOf(lessonList).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.member_tip), ShadowToast.getTextOfLatestToast());
    }

    /** 加载更多失败后再加载更多：课程和课时都请求失败的那一页，不跳过 */
    @Test
    public void loadMoreAfterFailure() throws Exception {
        JsonArray courses = server().content().getAsJsonArray("courses");
        JsonArray lessons = server().content().getAsJsonArray("classes_video");
        // Ten copies of the first lesson, with ids c3 to c12, give k1 13 lessons: a page of 10 and
        // a page of 3.
        for (int i = 3; i <= 12; i++) { // 12 门课，k1 有 13 个课时：各两页
            JsonObject c = courses.get(1).getAsJsonObject().deepCopy();
            c.addProperty("courseid", "k" + i);
            courses.add(c);
            JsonObject l = lessons.get(0).getAsJsonObject().deepCopy();
            l.addProperty("id", "c" + i);
            lessons.add(l);
        }
        loginAs("13800000001");
        RefreshListView list = (RefreshListView) Robolectric.buildActivity(TrainDirectoryActivity.class, new Intent())
                .setup().get().findViewById(R.id.train_list_content);
        RefreshListView lessonList = (RefreshListView) Robolectric.buildActivity(TrainLessonListActivity.class,
                new Intent().putExtra("courseid", "k1")).setup().get().findViewById(R.id.train_list_content);
        // Both screens load at the same time, so one wait covers both first pages.
        waitFor(() -> list.getAdapter() != null && rows(list) == 10 && lessonList.getAdapter() != null && rows(lessonList) == 10);
        // Replacing both arrays with a plain string makes the server's replies for these lists
        // fail.
        for (String key : new String[]{"courses", "classes_video"}) server().content().add(key, new JsonPrimitive("down")); // 服务端出错
        list.findViewById(R.id.footer_layout).performClick();
        lessonList.findViewById(R.id.footer_layout).performClick();
        String normal = RuntimeEnvironment.getApplication().getString(R.string.footer_hint_load_normal);
        // The footer hint returning to its normal text shows that each failed load-more has ended
        // and the footer can be pressed again.
        waitFor(() -> normal.equals(((TextView) list.findViewById(R.id.footer_hint_text)).getText().toString())
                && normal.equals(((TextView) lessonList.findViewById(R.id.footer_hint_text)).getText().toString()));
        server().content().add("courses", courses);
        server().content().add("classes_video", lessons);
        list.findViewById(R.id.footer_layout).performClick();
        lessonList.findViewById(R.id.footer_layout).performClick();
        // Counts of 12 and 13 mean the retry fetched exactly the second page of each list.
        waitFor(() -> rows(list) == 12 && rows(lessonList) == 13);
    }
}
