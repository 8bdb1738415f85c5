/*
 * Robolectric tests for MyCollectActivity. They seed the server's collection list under "m10001",
 * open the screen from the mine page, switch among its seven category pages, and open or
 * long-press-remove rows. setUp logs in before each test. open() must run before page, row,
 * open(View) or remove, since those read the activity it stores in a. page waits for the chosen
 * tab's fragment list, row scrolls a position into view and returns its item view, and remove
 * confirms the dialog and waits for the success toast, so each step sees the list the previous one
 * left.
 */
package com.brivivex.academy.messages;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.TopNewsWebviewActivity;
import com.brivivex.academy.activity.literature.literature_details.Literature_details_Activity;
import com.brivivex.academy.activity.mine.MyCollectActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.adapter.CollectAdapter;
import com.brivivex.academy.model.DataItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J27 我的收藏：七个分类页、打开、长按取消收藏、空页提示；第二页上的取消收藏 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends JobTest {

    /**
     * Set only by open(); null until then.
     */
    private MyCollectActivity a;

    @Before
    public void setUp() throws Exception {
        loginAs("13800000001");
    }

    private List<JsonObject> mine() {
        // computeIfAbsent creates the list on first use and always returns the same live list.
        // Records added here are what the server reports, and its removals show up in the
        // assertions.
        return server().collections().computeIfAbsent("m10001", k -> new ArrayList<>());
    }

    private void collect(String category, String contentid) {
        JsonObject c = new JsonObject();
        c.addProperty("category", category);
        c.addProperty("contentid", contentid);
        c.addProperty("insertime", "2024-07-01 08:00:00");
        mine().add(c);
    }

    private void open() {
        // MessagesTest.mineRow supplies the Intent launched from the mine row. The assertion
        // checks that it targets this screen before the screen is built from it.
        Intent start = MessagesTest.mineRow(R.id.rl_collect_mine);
        assertEquals(MyCollectActivity.class.getName(), start.getComponent().getClassName());
        a = Robolectric.buildActivity(MyCollectActivity.class, start).setup().get();
    }

    /** 选中第 page 个分类，等它的列表（或空页提示）出来 */
    private View page(int page, int rows) {
        // page indexes the radio buttons in order, so page 5 clicks rb_5. Idling the main looper
        // lets the switch take effect before the fragment is read.
        a.findViewById(new int[]{R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6}[page]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CollectAdapter adapter = (CollectAdapter) ((ViewPager) a.findViewById(R.id.vp_collect)).getAdapter();
        View v = adapter.getItem(page).getView();
        RecyclerView rv = v.findViewById(R.id.mRv_Collect);
        // A page with data has one adapter item more than its rows, so page(5, 2) waits for 3
        // items. rows of 0 instead waits for the empty-page view to be shown.
        waitFor(() -> rows == 0 ? v.findViewById(R.id.noContentView).isShown()
                : rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows + 1);
        return v;
    }

    private View row(View page, int position) {
        RecyclerView rv = page.findViewById(R.id.mRv_Collect);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling and idling first makes sure the holder is bound, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String open(View page) {
        row(page, 0).performClick();
        // peek leaves the launch queued so the next line can consume it. The no-argument open() is
        // a different method that starts the screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName();
    }

    private void remove(View page, int position) {
        row(page, position).performLongClick();
        // btn1 confirms the dialog that the long press shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sevenPagesOpenRemoveEmpty() {
        collect("6", "601");
        collect("0", "v1");
        collect("5", "k1c1");
        collect("1", "101");
        collect("3", "301");
        collect("2", "201");
        collect("2", "202");
        open();
        View news = page(0, 1);
        assertEquals("卒中中心认证工作启动", ((TextView) row(news, 0).findViewById(R.id.tv_recy_item_collect)).getText().toString());
        assertEquals(TopNewsWebviewActivity.class.getName(), open(news));
        assertEquals(VideoActivity.class.getName(), open(page(1, 1)));
        assertEquals(VideoActivity.class.getName(), open(page(2, 1)));
        assertEquals(Literature_details_Activity.class.getName(), open(page(3, 1)));
        assertEquals(Literature_details_Activity.class.getName(), open(page(4, 1)));
        View guide = page(5, 2);
        assertEquals(Literature_details_Activity.class.getName(), open(guide));
        View poster = page(6, 0);
        assertEquals("此模块暂无收藏内容！", ((TextView) poster.findViewById(R.id.noContentView)).getText().toString());

        // 长按“脑出血诊治指南”，确定：列表和服务器都去掉它
        a.findViewById(R.id.rb_5).performClick();
        remove(guide, 1);
        // Two items after removal means one row plus the extra item. The server list drops from
        // seven records to six.
        assertEquals(2, ((RecyclerView) guide.findViewById(R.id.mRv_Collect)).getAdapter().getItemCount());
        assertEquals("急性缺血性脑卒中诊治指南", ((TextView) row(guide, 0).findViewById(R.id.tv_recy_item_collect)).getText().toString());
        assertEquals(6, mine().size());
        for (JsonObject c : mine()) assertFalse(c.get("contentid").getAsString().equals("202"));
    }

    @Test
    public void removeOnSecondPage() {
        JsonArray news = server().content().getAsJsonArray("topnews");
        // Appends twelve copies of the first news item with ids n0 to n11 and collects each as
        // category "6".
        for (int i = 0; i < 12; i++) {
            JsonObject n = news.get(0).getAsJsonObject().deepCopy();
            n.addProperty("id", "n" + i);
            n.addProperty("title", "资讯" + i);
            news.add(n);
            collect("6", "n" + i);
        }
        open();
        View p = page(0, 10);
        // The first load shows ten rows (11 items). Scrolling to row 9 brings in the other two,
        // giving 12 rows plus the extra item, 13.
        row(p, 9);
        waitFor(() -> ((RecyclerView) p.findViewById(R.id.mRv_Collect)).getAdapter().getItemCount() == 13);
        // Position 10 is n10. After removal n11 shifts into position 10, which the titles and the
        // click below both check.
        remove(p, 10);
        RecyclerView rv = p.findViewById(R.id.mRv_Collect);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("资讯9", ((TextView) row(p, 9).findViewById(R.id.tv_recy_item_collect)).getText().toString());
        assertEquals("资讯11", ((TextView) row(p, 10).findViewById(R.id.tv_recy_item_collect)).getText().toString());
        assertEquals(11, mine().size());
        for (JsonObject c : mine()) assertFalse(c.get("contentid").getAsString().equals("n10"));
        // 打开的是第二页上的那一条
        row(p, 10).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("n11", ((DataItem) shadowOf(a).getNextStartedActivity().getSerializableExtra("title")).getId());
    }
}
