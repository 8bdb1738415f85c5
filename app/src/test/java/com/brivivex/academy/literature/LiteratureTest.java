/*
 * Robolectric tests that drive the literature screens against the server returned by server(): the
 * literature tab of MainActivity, the three pairs of class-list and article-list screens, the
 * details screen and the category browser. Each test logs in through loginAs where it needs a
 * user. Edits to server().content() are made before an activity is built, so its first load
 * already sees them. waitFor then polls until the asynchronous loads have filled the views. The
 * helpers chain screens together: opens clicks a view and returns the Intent it launched, start
 * builds the target activity from that same Intent, and info reads the DataItem it carries.
 */
package com.brivivex.academy.literature;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.article.ArticleCategoryActivity;
import com.brivivex.academy.activity.article.ArticleInfoActivity;
import com.brivivex.academy.activity.article.ArticleListActivity;
import com.brivivex.academy.activity.literature.literature_book.Literature_book_activity;
import com.brivivex.academy.activity.literature.literature_book.Literature_book_two_activity;
import com.brivivex.academy.activity.literature.literature_details.Literature_details_Activity;
import com.brivivex.academy.activity.literature.literature_guide.Literature_guide_activity;
import com.brivivex.academy.activity.literature.literature_guide.Literature_guide_two_activity;
import com.brivivex.academy.activity.literature.literature_post.Literature_post_activity;
import com.brivivex.academy.activity.literature.literature_post.Literature_post_two_activity;
import com.brivivex.academy.activity.mine.MyCollectActivity;
import com.brivivex.academy.model.DataItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J24: the literature tab, class lists, article details and categories, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiteratureTest extends JobTest {


    /** 点击 v 后启动的页面（先清掉之前启动的） */
    private static Intent opens(Activity a, View v, Class<?> expected) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // The loop just above drains every launch queued earlier, so the launch read next is the
        // one this click caused. If the click launches nothing, getNextStartedActivity returns
        // null and the test fails on the next line.
        v.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // setClass rewrites the component of the Intent passed in, so an Intent taken from opens
        // can be fed straight back in with all its extras. setup drives the activity through
        // create, start and resume before it is returned.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static String info(Intent i) {
        // Returns the Chinese title of the DataItem stored under "info"; an Intent without that
        // extra fails the test here.
        return ((DataItem) i.getSerializableExtra("info")).getTitle_zh();
    }

    @Test
    public void j21LiteratureTab() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_literature).performClick();
        // The wait requires the first academic title to be non-empty, not just present, so the
        // assertions below read loaded rows rather than blank views.
        waitFor(() -> main.findViewById(R.id.tv_literature_academic_content_0) != null
                && text(main, R.id.tv_literature_academic_content_0).length() > 0);
        assertEquals("卒中后认知障碍的评估", text(main, R.id.tv_literature_academic_content_0));
        assertEquals("颅内动脉狭窄的药物治疗", text(main, R.id.tv_literature_academic_content_1));
        assertEquals("2024-02-11", text(main, R.id.tv_literature_academic_date_1));
        assertEquals("11", text(main, R.id.tv_literature_leterature_viewed_1));
        assertEquals("卒中护理专刊", text(main, R.id.tv_literature_book_content_0));
        assertEquals("脑出血诊治指南", text(main, R.id.tv_literature_latest_guide_content_1));
        assertEquals("卒中二级预防壁报", text(main, R.id.tv_literature_latest_poster_content_0));

        // The second poster row opens the details screen carrying that poster's DataItem.
        assertEquals("取栓术后管理壁报", info(opens(main, main.findViewById(R.id.ll_poster_1), Literature_details_Activity.class)));
        Intent list = opens(main, main.findViewById(R.id.tv_academic_more), ArticleListActivity.class);
        // The academic "more" link opens the article list filtered to category "1".
        assertEquals("1", list.getStringExtra("category"));
        opens(main, main.findViewById(R.id.iv_book_more), Literature_book_activity.class);
        opens(main, main.findViewById(R.id.tv_latest_guide), Literature_guide_activity.class);
        assertEquals("会议壁报", opens(main, main.findViewById(R.id.iv_post_more), Literature_post_activity.class).getStringExtra("title"));
    }

    /** 学术前沿只有一篇、会议壁报一篇没有：其余各栏照常显示 */
    @Test
    public void literatureTabShortSections() {
        loginAs("13800000001");
        JsonArray articles = server().content().getAsJsonArray("articles");
        // Walks backwards so that removing index i never shifts an entry that has not been visited
        // yet.
        for (int i = articles.size() - 1; i >= 0; i--) {
            JsonObject a = articles.get(i).getAsJsonObject();
            String c = a.get("category").getAsString();
            // && binds tighter than ||, so this removes every category "4" article and every
            // category "1" article except "101". The academic section is left with one item and
            // the poster section with none.
            if (c.equals("4") || c.equals("1") && !a.get("articleid").getAsString().equals("101")) articles.remove(i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_literature).performClick();
        // The wait is on the second guide row because the academic and poster sections can no
        // longer fill their second slots.
        waitFor(() -> main.findViewById(R.id.tv_literature_latest_guide_content_1) != null
                && text(main, R.id.tv_literature_latest_guide_content_1).length() > 0);
        assertEquals("急性缺血性卒中血管内治疗新进展", text(main, R.id.tv_literature_academic_content_0));
        // "1" is the view count of article 101 before any details screen has opened it.
        assertEquals("1", text(main, R.id.tv_literature_leterature_viewed_0));
        assertEquals("卒中护理专刊", text(main, R.id.tv_literature_book_content_0));
        assertEquals("脑出血诊治指南", text(main, R.id.tv_literature_latest_guide_content_1));
    }

    private static RecyclerView rows(Activity a, int count) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Waits until the adapter is attached and at least count rows are laid out, so children
        // can be read by index.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() >= count);
        return rv;
    }

    private static String row(RecyclerView rv, int pos) {
        // A child index equals the adapter position only while the list is unscrolled, which holds
        // for the freshly started screens read here.
        return ((TextView) rv.getChildAt(pos).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j22ClassesAndTheirArticles() {
        // Each row pairs a class-list screen with the article-list screen it opens. expect holds,
        // for each pair, the first class title and the first article title in that class.
        Class<?>[][] screens = {{Literature_book_activity.class, Literature_book_two_activity.class},
                {Literature_guide_activity.class, Literature_guide_two_activity.class},
                {Literature_post_activity.class, Literature_post_two_activity.class}};
        String[][] expect = {{"中国卒中杂志", "卒中康复专刊"}, {"缺血性卒中指南", "脑出血诊治指南"}, {"2024 年会壁报", "取栓术后管理壁报"}};
        for (int k = 0; k < 3; k++) {
            // The unchecked casts let start return Activity for the Class<?> entries. A "title"
            // extra is passed because the tab also passes one when it opens these screens.
            Activity classes = start((Class<Activity>) screens[k][0], new Intent().putExtra("title", "t"));
            RecyclerView rv = rows(classes, 2);
            assertEquals(expect[k][0], row(rv, 0));
            // The class screen's Intent carries the clicked class title. start reuses that Intent,
            // so the article screen receives the same extras.
            Intent two = opens(classes, rv.getChildAt(0), screens[k][1]);
            assertEquals(expect[k][0], two.getStringExtra("title"));

            Activity articles = start((Class<Activity>) screens[k][1], two);
            RecyclerView arts = rows(articles, 2);
            assertEquals(expect[k][1], row(arts, 0));
            Intent detail = opens(articles, arts.getChildAt(0), Literature_details_Activity.class);
            assertEquals(expect[k][1], info(detail));
            // Details opened from the book, guide and poster lists carry category "3", "2" and "4"
            // for k = 0, 1 and 2.
            assertEquals("" + (k == 0 ? 3 : k == 1 ? 2 : 4), detail.getStringExtra("category"));
        }
    }

    private static Intent detail(String articleid, String urlZh) {
        DataItem item = new DataItem();
        item.setArticleid(articleid);
        // The category is the first character of the id, so "101" gives "1" and "202" gives "2";
        // an empty id throws.
        item.setCategory(articleid.substring(0, 1));
        // A null Chinese URL leaves the item without a link, so the details screen fetches the
        // article itself.
        item.setUrl_zh(urlZh);
        return new Intent().putExtra("info", item);
    }

    private static JsonObject article(String id) {
        // Returns the live JsonObject from the server content. Edits made through it are what the
        // server serves, and counters the server updates can be polled through it. It returns null
        // when no article has that id.
        for (JsonElement e : server().content().getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("articleid").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void j23ArticleDetails() {
        loginAs("13800000001");
        // 条目没有链接：先取文章，再显示中文、英文、图表三个标签页
        Literature_details_Activity a = start(Literature_details_Activity.class, detail("101", null));
        // Waiting for the fetched title confirms that the article request has returned before the
        // tabs and web views are checked.
        waitFor(() -> text(a, R.id.tv_title).equals("急性缺血性卒中血管内治疗新进展"));
        WebView english = a.findViewById(R.id.wview_english);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_tab).getVisibility());
        // Both pages are built from server().base() plus the article id, with an "en" suffix for
        // the English one.
        assertEquals(server().base() + "/page/a101", shadowOf((WebView) a.findViewById(R.id.wview_chinese)).getLastLoadedUrl());
        a.findViewById(R.id.tv_english).performClick();
        assertEquals(View.VISIBLE, english.getVisibility());
        assertEquals(server().base() + "/page/a101en", shadowOf(english).getLastLoadedUrl());
        // Opening the details raises article 101's view count on the server from "1" to "2"; the
        // wait polls the live JSON.
        waitFor(() -> article("101").get("viewed").getAsString().equals("2"));

        // 收藏，之后出现在“我的收藏”
        a.findViewById(R.id.im_collect).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("收藏成功"));
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // rb_3 is the collection page for category "1", which is article 101's category.
        collect.findViewById(R.id.rb_3).performClick();
        waitFor(() -> collect.findViewById(R.id.tv_recy_item_collect) != null);
        assertEquals("急性缺血性卒中血管内治疗新进展", text(collect, R.id.tv_recy_item_collect));

        // 分享：标题和链接交给分享面板
        while (shadowOf(a).getNextStartedActivity() != null) ;
        a.findViewById(R.id.im_opera).performClick();
        // The share button starts a chooser, and the real send Intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("急性缺血性卒中血管内治疗新进展", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link is the Chinese page URL of the fetched article.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/a101"));
    }

    /** 取回的文章读不成条目（img 不是列表）：仍用传入的条目分享 */
    @Test
    public void shareWhenFetchedArticleUnreadable() {
        loginAs("13800000001");
        // Replacing img with a single string means the fetched article cannot be read as a
        // DataItem.
        article("101").addProperty("img", server().base() + "/files/img.png");
        Intent intent = detail("101", null);
        ((DataItem) intent.getSerializableExtra("info")).setTitle_zh("急性缺血性卒中血管内治疗新进展");
        Literature_details_Activity a = start(Literature_details_Activity.class, intent);
        // finishRequests lets pending requests complete, and idling the main looper delivers their
        // callbacks. The failed read has therefore already happened before the share click.
        finishRequests();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        a.findViewById(R.id.im_opera).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("急性缺血性卒中血管内治疗新进展", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void touristCannotCollect() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_tourist).performClick();
        Literature_details_Activity a = start(Literature_details_Activity.class, detail("202", server().base() + "/page/a202"));
        // An item that already has a Chinese URL shows no tab bar.
        assertEquals(View.GONE, a.findViewById(R.id.lv_tab).getVisibility());
        a.findViewById(R.id.im_collect).performClick();
        // The toast is asserted without waiting, so the refusal happens on the click itself. The
        // server's collections stay empty.
        assertEquals("您是游客身份，请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(server().collections().isEmpty());
    }

    @Test
    public void j24CategoriesListAndInfo() {
        ArticleCategoryActivity cat = Robolectric.buildActivity(ArticleCategoryActivity.class).setup().get();
        ExpandableListView groups = cat.findViewById(R.id.list_content);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
        // Four top-level categories, of which the third has two children.
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(2));
        groups.expandGroup(2);
        while (shadowOf(cat).getNextStartedActivity() != null) ;
        // With only group 2 expanded, flat positions 0, 1 and 2 are the first three groups and 3
        // is group 2's first child, so position 3 clicks that child.
        groups.performItemClick(groups, 3, 0);
        Intent list = shadowOf(cat).getNextStartedActivity();
        assertEquals("中国卒中杂志", list.getStringExtra("title"));

        ArticleListActivity articles = start(ArticleListActivity.class, list);
        ListView lv = articles.findViewById(R.id.list_content);
        // Waits for exactly two rows, so child index 1 is the second article.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        assertEquals("卒中单元建设专刊", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_article_title)).getText().toString());
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent info = shadowOf(articles).getNextStartedActivity();
        // The list screen hands "lv" = "3" to the info screen for the clicked row.
        assertEquals("3", info.getStringExtra("lv"));

        ArticleInfoActivity a = start(ArticleInfoActivity.class, info);
        waitFor(() -> text(a, R.id.tv_title).equals("中国卒中杂志"));
        // The fetched article has a chart tab, shown along with the English tab.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_image_chart).getVisibility());
        assertEquals(server().base() + "/page/a301", shadowOf((WebView) a.findViewById(R.id.wview_chinese)).getLastLoadedUrl());
        a.findViewById(R.id.tv_english).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wview_english).getVisibility());

        // 直接带 "info" 的文章：不请求，只有中文页时不显示标签栏
        DataItem item = new DataItem();
        item.setUrlZH("http://127.0.0.1/zh");
        ArticleInfoActivity b = start(ArticleInfoActivity.class, new Intent().putExtra("info", item));
        assertEquals("http://127.0.0.1/zh", shadowOf((WebView) b.findViewById(R.id.wview_chinese)).getLastLoadedUrl());
        assertEquals(View.GONE, b.findViewById(R.id.lv_tab).getVisibility());
    }
}
