/*
 * Robolectric tests that a RecyclerView holder bound to one item and then rebound to another shows
 * the new item's data, for the three literature class lists, the home meeting videos and the video
 * tab. Each test removes a field from one item in the server content, so row 0 is bound without
 * it. It then calls onBindViewHolder on row 0's holder with position 1. Another test checks that
 * the literature footer is created with a new view each time.
 */
package com.brivivex.academy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.literature.literature_book.Literature_book_activity;
import com.brivivex.academy.activity.literature.literature_guide.Literature_guide_activity;
import com.brivivex.academy.activity.literature.literature_post.Literature_post_activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** List rows recycled for another item (as RecyclerView rebinds a holder) show that item, not what the holder showed before. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest extends JobTest {

    @Before
    public void setUp() {
        // Every test starts logged in as the first member.
        loginAs("13800000001");
    }

    /** 列表 id 的第 0 行（至少 count 个子视图排好后）的 holder 改绑到 position */
    @SuppressWarnings("unchecked")
    private static View rebindFirst(Activity a, int id, int count, int position) {
        // Waits until the list exists and has at least count children laid out, so child 0 has a
        // holder already bound to position 0.
        waitFor(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getChildCount() >= count);
        RecyclerView rv = a.findViewById(id);
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(0));
        // Rebinds that holder directly, as RecyclerView does when it recycles a row, and returns
        // its view for the checks.
        rv.getAdapter().onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Returns the first object in the named content array whose key has exactly this string value,
     * or null if none matches.
     */
    private static JsonObject item(String list, String key, String value) {
        for (JsonElement e : server().content().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void literatureClassRowShowsCoverAgain() {
        Class<?>[] screens = {Literature_book_activity.class, Literature_guide_activity.class, Literature_post_activity.class};
        // Removes the cover from the first class on each of the three screens. Row 0 is then bound
        // without a cover, and after rebinding to position 1 its cover image must be visible
        // again.
        for (String classid : new String[]{"31", "21", "41"}) item("classes", "classid", classid).remove("cover"); // 各分类第一个没有封面
        for (Class<?> screen : screens) {
            Activity a = Robolectric.buildActivity((Class<Activity>) screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "t")).setup().get();
            View row = rebindFirst(a, R.id.recycler_view, 2, 1);
            // The screen's simple name labels a failure, so the message shows which of the three
            // lists failed.
            assertEquals(screen.getSimpleName(), View.VISIBLE, row.findViewById(R.id.im_index).getVisibility());
        }
    }

    @Test
    public void footerCreatedAgainGetsItsOwnView() {
        Activity a = Robolectric.buildActivity(Literature_book_activity.class,
                new Intent().putExtra("title", "t")).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 3); // 两个分类 + 页脚
        // Creating view type 2 again must give a view with no parent, not the view already
        // attached to the list.
        assertNull(rv.getAdapter().onCreateViewHolder(rv, 2).itemView.getParent());
    }

    @Test
    public void homeMeetingRowShowsPlayAgain() {
        item("videos", "id", "v5").remove("url"); // 最新的会议视频（第 0 行）不能播放
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 was bound without a URL; after rebinding to position 1 the play icon must show
        // again.
        View row = rebindFirst(main, R.id.recylerView_video_home_meeting, 2, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_play).getVisibility());
    }

    @Test
    public void videoTabRowTakesTitleWithoutThumbnail() {
        item("classes_video", "id", "k1c2").remove("thumbnail");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_video).performClick();
        // The video tab's list is read only after switching to that tab.
        View row = rebindFirst(main, R.id.recylerView_video_basic, 2, 1);
        // The rebound row must show this title.
        assertEquals("卒中的危险因素", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }
}
