/*
 * Opens a case talk the way a Umeng push does, then checks the case header, paged comments,
 * following, comment validation, reply and new comment, and the image pager. Thread 502 on the
 * server is edited in place to seed data. The same JsonObject is read back to confirm what the app
 * saved, and each step waits for the asynchronous reload.
 */
package com.brivivex.academy.talk;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.mobile.CaseTalkActivity;
import com.brivivex.academy.model.CommentItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.message.entity.UMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J34: a push's tid opens the case talk: case, paged comments, follow/unfollow, comment, reply, image pager. */
@RunWith(RobolectricTestRunner.class)
public class CaseTalkTest extends JobTest {


    private static JsonObject thread(String tid) {
        // Linear search by tid that returns the live JsonObject, so edits change what the server
        // serves. Returns null if no thread matches.
        for (JsonObject t : server().threads()) if (t.get("tid").getAsString().equals(tid)) return t;
        return null;
    }

    @Test
    public void caseTalk() {
        loginAs("13800000001");
        // 别人又评论了 21 条，共 22 条：两页；病例有一张图
        JsonObject t = thread("502");
        JsonArray comments = t.getAsJsonArray("comments");
        // Copies of the first comment, with cids 800 to 8020, bring the thread to 22 comments:
        // more than one page of 20.
        for (int i = 0; i < 21; i++) {
            JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
            c.addProperty("cid", "80" + i);
            comments.add(c);
        }
        t.getAsJsonArray("imgs").add(server().base() + "/files/img.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UMessage push = new UMessage();
        push.extra.put("tid", "502");
        // Goes through the application's Umeng click handler with a tid extra, then advances the
        // looper 500 ms so the launch runs.
        AcademyApplication.getInstance().umengNotificationClickHandler.launchApp(main, push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(main).getNextStartedActivity();
        CaseTalkActivity talk = Robolectric.buildActivity(CaseTalkActivity.class, next).setup().get();
        RefreshListView list = talk.findViewById(R.id.list_content);
        // The adapter holds 3 rows besides the comments, so 20 comments give 23 rows and all 22
        // give 25 after load-more.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 3);
        assertEquals("主题：反复头痛伴呕吐", text(talk, R.id.tv_theme));
        assertEquals("女，48 岁，突发剧烈头痛。", text(talk, R.id.tv_detail));
        assertEquals("评论(22)", text(talk, R.id.tv_comment));
        assertEquals("2024-06-06 09:00:00", text(talk, R.id.tv_time));
        GridView images = talk.findViewById(R.id.gview_case);
        assertEquals(1, images.getAdapter().getCount());
        talk.findViewById(R.id.footer_layout).performClick();
        waitFor(() -> list.getAdapter().getCount() == 22 + 3);

        // 关注与取消：本页计数和服务器
        TextView follow = talk.findViewById(R.id.tv_follow);
        assertEquals("关注(0)", follow.getText().toString());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注(1)"));
        // Following writes m10001, the logged-in member, into the server's followers array, and
        // unfollowing empties it again.
        assertEquals("[\"m10001\"]", t.get("followers").toString());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注(0)"));
        assertEquals(0, t.getAsJsonArray("followers").size());

        // 空评论被拒绝
        talk.findViewById(R.id.tv_add_comment).performClick();
        assertEquals(talk.getString(R.string.input_comment_info), ShadowToast.getTextOfLatestToast());
        // The empty comment never reaches the server, so the count stays at 22.
        assertEquals(22, comments.size());

        // 点一条评论后回复，再发一条评论：存到服务器，重新载入后显示
        EditText edit = talk.findViewById(R.id.edit_content);
        // Position 2 is the first comment row; selecting it makes the next post a reply to its
        // author, as the hint shows.
        list.performItemClick(null, 2, 0);
        assertEquals("回复李医生:", edit.getHint().toString());
        edit.setText("已做 CT，未见出血。");
        talk.findViewById(R.id.tv_add_comment).performClick();
        waitFor(() -> text(talk, R.id.tv_comment).equals("评论(23)"));
        // After each reload the newest comment sits at position 2.
        waitFor(() -> "已做 CT，未见出血。".equals(((CommentItem) list.getAdapter().getItem(2)).getComment()));
        // The reply targets the selected comment's author, m10002. The plain comment after it
        // targets the case author, m10001.
        assertEquals("m10002", comments.get(22).getAsJsonObject().get("reply2id").getAsString());
        edit.setText("谢谢");
        talk.findViewById(R.id.tv_add_comment).performClick();
        waitFor(() -> text(talk, R.id.tv_comment).equals("评论(24)"));
        waitFor(() -> "谢谢".equals(((CommentItem) list.getAdapter().getItem(2)).getComment()));
        assertEquals("m10001", comments.get(23).getAsJsonObject().get("reply2id").getAsString());

        // 点图片打开全屏翻页
        images.performItemClick(null, 0, 0);
        // Clicking the single grid image shows the pager, which holds one page per case image.
        ViewPager pager = talk.findViewById(R.id.pager_image);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
    }
}
