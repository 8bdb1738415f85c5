/*
 * Drives the message center through the app's own screens and checks system messages page by page,
 * a message's detail, the personal-message rows with their guest check, and the follows and
 * comments-about-me lists. Data comes from server(), and rows are awaited by polling counts with
 * waitFor. The helpers open a row of the mine tab, count data rows without header and footer,
 * click a row, and press the load-more footer.
 */
package com.brivivex.academy.messages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.message.AboutMyCommentActivity;
import com.brivivex.academy.activity.message.MessageActivity;
import com.brivivex.academy.activity.message.MessageDetailActivity;
import com.brivivex.academy.activity.message.MyAttentionActivity;
import com.brivivex.academy.activity.message.SystemMessageActivity;
import com.brivivex.academy.activity.mobile.CaseTalkActivity;
import com.brivivex.academy.activity.mobile.MobileActivity;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.model.CaseItem;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J25 系统消息（分页、刷新、详情）与个人消息入口；J26 我的关注、关于我的 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends JobTest {

    @Before
    public void setUp() throws Exception {
        // Both tests read per-member lists, so the account must be logged in before any activity
        // is built.
        loginAs("13800000001");
    }

    /** 主界面“我的”页的一行打开的界面 */
    static Intent mineRow(int id) {
        // The main looper is drained after switching tabs so the mine tab's rows exist before one
        // is clicked. The method returns the activity that click asked to start, or null if it
        // started none.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait on an exact count keeps polling. Counting
        // only the wrapped adapter leaves out the header and footer. The cast needs the list to
        // have header or footer views.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static Intent clickRow(Activity a, ListView list, int position) {
        // Positions include the header, so position 1 is the first data row.
        list.performItemClick(null, position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    static void loadMore(ListView list) {
        // The footer view inside the list acts as the load-more button.
        list.findViewById(R.id.footer_layout).performClick();
    }

    @Test
    public void systemAndPersonalMessages() {
        JsonArray messages = server().content().getAsJsonArray("messages");
        // Adds messages t10 to t21, dated days 10 to 21, so that there is more than one page.
        for (int i = 10; i < 22; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", "t" + i);
            m.addProperty("title", "通知" + i);
            m.addProperty("optime", "2024-07-" + i + " 08:00:00");
            m.addProperty("description", "内容" + i);
            messages.add(m);
        }
        Intent start = mineRow(R.id.message_center_item);
        assertEquals(MessageActivity.class.getName(), start.getComponent().getClassName());
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class, start).setup().get();
        RefreshListView list = a.findViewById(R.id.message_system_lv);
        // The first page shows 10 rows and load-more raises it to 15. A refresh then drops back to
        // 10, so refreshing replaces the rows rather than appending to them.
        waitFor(() -> rows(list) == 10);
        loadMore(list);
        waitFor(() -> rows(list) == 15);
        list.autoRefresh();
        waitFor(() -> rows(list) == 10);

        // 最新的一条在最前；点开看详情
        Intent detail = clickRow(a, list, 1);
        // Row 1 holds the newest message, 通知21, and its title travels in the intent.
        assertEquals("通知21", detail.getStringExtra("message_item_title"));
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        // The body arrives asynchronously, so it is awaited before the title and time are checked.
        waitFor(() -> "内容21".contentEquals(((TextView) d.findViewById(R.id.tv_content)).getText()));
        assertEquals("通知21", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2024-07-21 08:00:00", ((TextView) d.findViewById(R.id.tv_time)).getText().toString());

        // 个人消息：我的病例库、我的关注、关于我的
        a.findViewById(R.id.tv_personal_message).performClick();
        ListView personal = a.findViewById(R.id.message_personal_lv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_personal_message).getVisibility());
        assertEquals(3, personal.getAdapter().getCount());
        assertEquals(MobileActivity.class.getName(), clickRow(a, personal, 0).getComponent().getClassName());
        assertEquals(MyAttentionActivity.class.getName(), clickRow(a, personal, 1).getComponent().getClassName());
        assertEquals(AboutMyCommentActivity.class.getName(), clickRow(a, personal, 2).getComponent().getClassName());
        // After memberid is overwritten with this value, the follows row starts nothing and a
        // guest toast shows instead.
        PreferenceUtils.putString("memberid", "cas062630000");
        assertEquals(null, clickRow(a, personal, 1));
        assertEquals("当前为游客状态,请先登录.", ShadowToast.getTextOfLatestToast());

        // 系统消息页（由 intent 打开）
        SystemMessageActivity s = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        // The screen is built with no extras and still loads 10 rows; position 2 is the second
        // data row, 通知20.
        ListView sl = s.findViewById(R.id.list_content);
        waitFor(() -> rows(sl) == 10);
        assertEquals("通知20", clickRow(s, sl, 2).getStringExtra("message_item_title"));
    }

    @Test
    public void followsAndCommentsAboutMe() {
        // m10001 关注 501，再加 20 个关注的病例：两页
        for (int i = 0; i < 20; i++) {
            // Each copy of the first thread gets a new tid from 70 to 719, giving 21 rows, one
            // more than a page of 20.
            JsonObject t = server().threads().get(0).deepCopy();
            t.addProperty("tid", "7" + i);
            server().threads().add(t);
        }
        MyAttentionActivity f = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        ListView list = f.findViewById(R.id.list_content);
        assertEquals(f.getString(R.string.my_attention), ((TextView) f.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> rows(list) == 20);
        ((RefreshListView) list).autoRefresh(); // 刷新的回复到来之前选中一行
        // The row is clicked while the refresh is still pending, and it still opens the case talk.
        assertEquals(CaseTalkActivity.class.getName(), clickRow(f, list, 1).getComponent().getClassName());
        finishRequests(); // 刷新的回复到来
        waitFor(() -> rows(list) == 20);
        loadMore(list);
        waitFor(() -> rows(list) == 21);
        // With the header at position 0, position 21 is the row the second page added, and it
        // carries thread 501.
        View row = list.getAdapter().getView(21, null, list);
        row.performClick();
        Intent talk = shadowOf(f).getNextStartedActivity();
        assertEquals(CaseTalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("501", ((CaseItem) talk.getSerializableExtra("info")).getTid());

        // 关于我的：m10002 评论了 m10001 的 502
        AboutMyCommentActivity c = Robolectric.buildActivity(AboutMyCommentActivity.class).setup().get();
        ListView cl = c.findViewById(R.id.list_content);
        // getView(1) builds the single data row past the header, and clicking it opens thread 502.
        waitFor(() -> rows(cl) == 1);
        assertEquals("反复头痛伴呕吐", ((TextView) cl.getAdapter().getView(1, null, cl).findViewById(R.id.tv_title)).getText().toString());
        cl.getAdapter().getView(1, null, cl).performClick();
        talk = shadowOf(c).getNextStartedActivity();
        assertEquals("502", ((CaseItem) talk.getSerializableExtra("info")).getTid());
    }
}
