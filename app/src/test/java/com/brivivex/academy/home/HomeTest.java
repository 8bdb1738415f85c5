/*
 * Drives the main screen of the app under Robolectric against the test server from JobTest. It
 * checks the tabs, the drawer, the notice, back-to-exit, the home content, the top-news banner and
 * page, and search. Each test logs in through setUp, then builds MainActivity with main() before
 * calling tab() or started(), since both read the main field. Expected values come from
 * server().content() and are sorted or searched here, so the tests hold for whatever data the
 * server holds. Several tests mutate server content or stop the server and restore it themselves.
 */
package com.brivivex.academy.home;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.SearchActivity;
import com.brivivex.academy.activity.TopNewsWebviewActivity;
import com.brivivex.academy.activity.WaitingActivity;
import com.brivivex.academy.activity.literature.literature_details.Literature_details_Activity;
import com.brivivex.academy.activity.mobile.MobileActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.activity.video.Video_Basic_Meeting_Activity;
import com.brivivex.academy.common.util.PreferenceUtils;
import com.brivivex.academy.fragment.ListMobileFragment;
import com.brivivex.academy.fragment.Literatrue_Home_Fragment;
import com.brivivex.academy.fragment.MainFragment;
import com.brivivex.academy.fragment.MineFragment;
import com.brivivex.academy.fragment.Video_Home_Fragment;
import com.brivivex.academy.model.DataItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J16: the main screen, the home tab, the top-news banner and page, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends JobTest {

    /**
     * The activity under test. Every call to main() replaces it, so later steps act on the newest
     * instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        loginAs("13800000001");
    }

    /**
     * Builds a fresh MainActivity through its full lifecycle and stores it in the field before
     * returning it.
     */
    private MainActivity main() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Tab fragments are tagged by their index as a string. Idling the main looper first lets
     * pending fragment transactions commit, so a tab just clicked has a view.
     */
    private View tab(int i) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("" + i).getView();
    }

    /**
     * Polls until MainActivity records a started activity. Each call consumes one intent from the
     * shadow's queue, so successive calls see launches in the order they happened.
     */
    private Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Same as started(), but also fails unless the intent targets the given activity class.
     */
    private Intent started(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Robolectric draws no frames: run the drawer's slide step by step */
    private void slideDrawer(boolean open) {
        // The step cap allows at most 100 steps of 16 ms, about 1.6 s of looper time.
        // computeScroll advances the drawer's settle animation one step at a time. The final
        // assert fails the test if the drawer never reaches the wanted state within that cap.
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.left_drawer);
        for (int k = 0; k < 100 && layout.isDrawerOpen(drawer) != open; k++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        assertEquals(open, layout.isDrawerOpen(drawer));
    }

    /** J13: five tabs, the drawer (user header, fetched when the app holds no user; its six rows), the notice, back twice. */
    @Test
    public void mainScreen() {
        main();
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // The home tab at index 2 is selected on launch.
        assertEquals(2, host.getCurrentTab());
        int[] buttons = {R.id.tab_video, R.id.tab_literature, R.id.tab_main, R.id.tab_emr, R.id.tab_mine};
        Class<?>[] fragments = {Video_Home_Fragment.class, Literatrue_Home_Fragment.class, MainFragment.class,
                ListMobileFragment.class, MineFragment.class};
        // Walks from tab 4 down to 0, so each click switches away from the tab the previous step
        // selected. The first step starts from tab 2.
        for (int i = 4; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(i, host.getCurrentTab());
            assertTrue(tab(i).isShown());
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentByTag("" + i).getClass());
        }
        main.findViewById(R.id.tab_main).performClick();

        tab(2).findViewById(R.id.iv_Side_Pull_Button).performClick();
        slideDrawer(true);
        ListView drawer = main.findViewById(R.id.left_drawer);
        TextView name = drawer.findViewById(R.id.tv_name), level = drawer.findViewById(R.id.tv_level);
        assertEquals("张医生", name.getText().toString());
        assertEquals("神经内科", level.getText().toString());
        // Drawer rows start at position 1 because position 0 is taken by the user header. The id
        // argument repeats the position.
        drawer.performItemClick(null, 1, 1);
        assertEquals("会议视频", started(Video_Basic_Meeting_Activity.class).getStringExtra("title"));
        drawer.performItemClick(null, 3, 3);
        assertEquals("基础培训", started(Video_Basic_Meeting_Activity.class).getStringExtra("title"));
        drawer.performItemClick(null, 4, 4);
        // Unlike row 6, row 4's screen is actually built, to check that WaitingActivity shows the
        // title passed to it.
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, started(WaitingActivity.class)).setup().get();
        assertEquals("网络会议", ((TextView) waiting.findViewById(R.id.tv_title)).getText().toString());
        drawer.performItemClick(null, 6, 6);
        assertEquals("国际在线", started(WaitingActivity.class).getStringExtra("title"));
        drawer.performItemClick(null, 5, 5);
        started(MobileActivity.class);
        // Opening the mobile screen must have sent a device token to the server for the logged-in
        // account.
        assertTrue(server().accounts().get("13800000001").has("device_token"));
        // Row 2 switches to the literature tab. The drawer must then close by itself, or
        // slideDrawer(false) fails.
        drawer.performItemClick(null, 2, 2);
        assertEquals(1, host.getCurrentTab());
        slideDrawer(false);

        // 应用里没有用户时，打开抽屉向服务器取
        AcademyApplication.getInstance().initUserInfo(null);
        // The server-side name is changed so that the new text can only come from a fresh fetch,
        // not from a cached user. The level is expected to stay the same.
        server().accounts().get("13800000001").addProperty("username", "张主任");
        main.findViewById(R.id.tab_main).performClick();
        tab(2).findViewById(R.id.iv_Side_Pull_Button).performClick();
        slideDrawer(true);
        waitFor(() -> "张主任".equals(name.getText().toString()));
        assertEquals("神经内科", level.getText().toString());

        // 公告：关闭只关这一次，"不再提示" 以后都不显示
        main.findViewById(R.id.close_post).performClick();
        // Closing hides the notice only on this instance: the MainActivity built by main() on the
        // next line shows it again.
        assertFalse(main.findViewById(R.id.post_main).isShown());
        assertTrue(main().findViewById(R.id.post_main).isShown());
        // The never-show-again button hides the notice on this activity and on every MainActivity
        // built afterwards.
        main.findViewById(R.id.tv_cancel_no).performClick();
        assertFalse(main.findViewById(R.id.post_main).isShown());
        assertFalse(main().findViewById(R.id.post_main).isShown());

        // 返回键：第一次提示，两秒内第二次退出
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** the server's articles, newest first */
    private static List<JsonObject> newest(String list) {
        // The returned objects are the server's own JsonObject instances, so later server-side
        // changes are visible through them.
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : server().content().getAsJsonArray(list)) all.add(e.getAsJsonObject());
        // Compares insertime as strings, newest first. That matches time order only when every
        // value uses the same fixed-width layout. An element without insertime makes get return
        // null and the sort throws.
        all.sort((a, b) -> b.get("insertime").getAsString().compareTo(a.get("insertime").getAsString()));
        return all;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** J14: the notice board, two literature rows and both video grids from getHomeContent; their taps. */
    @Test
    public void homeContent() {
        main();
        View home = tab(2);
        // waitFor takes the visibility check as a method reference, so the board is polled until
        // the content request has filled it.
        waitFor(home.findViewById(R.id.tv_call_board)::isShown);
        // The notice board shows the first entry of the server's conf list, in server order.
        String notice = server().content().getAsJsonArray("conf").get(0).getAsJsonObject().get("title").getAsString();
        assertEquals(notice, text(home, R.id.tv_call_board));
        List<JsonObject> articles = newest("articles");
        int[][] rows = {{R.id.tv_home_leterature_content_0, R.id.tv_home_leterature_date_0, R.id.tv_home_leterature_collect_0, R.id.tv_home_leterature_viewed_0},
                {R.id.tv_home_leterature_content_1, R.id.tv_home_leterature_date_1, R.id.tv_home_leterature_collect_1, R.id.tv_home_leterature_viewed_1}};
        String[] keys = {"title_zh", "insertime", "favorites", "viewed"};
        for (int r = 0; r < 2; r++) {
            // Row r must show the r-th newest article's title, time, favorites and view count,
            // compared as strings.
            for (int k = 0; k < 4; k++) assertEquals(articles.get(r).get(keys[k]).getAsString(), text(home, rows[r][k]));
        }
        RecyclerView meeting = home.findViewById(R.id.recylerView_video_home_meeting);
        RecyclerView basic = home.findViewById(R.id.recylerView_video_home_basic);
        assertEquals(4, meeting.getAdapter().getItemCount());
        assertEquals(4, basic.getAdapter().getItemCount());
        // The meeting grid's second child is the second-newest video. The basic grid's second
        // child is the second course in server order, unsorted.
        JsonObject video = newest("videos").get(1);
        JsonObject course = server().content().getAsJsonArray("classes_video").get(1).getAsJsonObject();
        assertEquals(video.get("name").getAsString(), text(meeting.getChildAt(1), R.id.tv_title));
        assertEquals(course.get("coursename").getAsString(), text(basic.getChildAt(1), R.id.tv_title));

        home.findViewById(R.id.tv_call_board).performClick();
        // Tapping the notice opens the literature details screen, with the notice carried as a
        // DataItem under "info".
        assertEquals(notice, ((DataItem) started(Literature_details_Activity.class).getSerializableExtra("info")).getTitle());
        home.findViewById(R.id.ll_home_leterature_1).performClick();
        assertEquals(articles.get(1).get("articleid").getAsString(),
                ((DataItem) started(Literature_details_Activity.class).getSerializableExtra("info")).getArticleid());
        meeting.getChildAt(1).performClick();
        assertEquals(video.get("id").getAsString(), ((DataItem) started(VideoActivity.class).getSerializableExtra("videoItem")).getId());
        basic.getChildAt(1).performClick();
        assertEquals(course.get("id").getAsString(), ((DataItem) started(VideoActivity.class).getSerializableExtra("videoItem")).getId());
        home.findViewById(R.id.iv_home_video_more).performClick();
        assertEquals("会议视频", started(Video_Basic_Meeting_Activity.class).getStringExtra("title"));
        home.findViewById(R.id.iv_home_basic_more).performClick();
        assertEquals("基础培训", started(Video_Basic_Meeting_Activity.class).getStringExtra("title"));
        home.findViewById(R.id.tv_home_leterature_more).performClick();
        // The literature "more" link switches the tab host to tab 1 and also checks that tab's
        // radio button.
        assertEquals(1, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_literature)).isChecked());
    }

    /** J14 failure: with the server down the home tab shows connection_failure; a tap retries once the server is back. */
    @Test
    public void homeContentServerDown() throws Exception {
        // The port is saved so the server can come back on the same port after the stop.
        int port = server().port();
        server().stop();
        main();
        View home = tab(2);
        View failure = home.findViewById(R.id.connection_failure);
        try {
            waitFor(failure::isShown);
            assertFalse(home.findViewById(R.id.tv_call_board).isShown());
        } finally {
            server().start(port);
        }
        failure.performClick();
        // The failure view hides as soon as it is tapped, before the retried request answers.
        assertFalse(failure.isShown());
        ViewPager pager = home.findViewById(R.id.viewPager);
        waitFor(() -> home.findViewById(R.id.tv_call_board).isShown() && pager.getAdapter() != null);
        assertFalse(failure.isShown());
        // The retry also loads the banner: one page per top-news entry.
        assertEquals(server().content().getAsJsonArray("topnews").size(), pager.getAdapter().getCount());
    }

    /** J15: top news arriving more than five seconds after the banner was made still play by themselves. */
    @Test
    public void bannerPlaysWhenNewsArriveLate() throws Exception {
        // The activity is built while this thread holds the server object's monitor. The 5500 ms
        // sleep keeps it held just past the five seconds in the test's name.
        synchronized (server()) { // 服务端 5 秒多以后才回复
            main();
            Thread.sleep(5500);
        }
        ViewPager pager = tab(2).findViewById(R.id.pager_banner).findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // Page 1 means the banner advanced on its own from page 0 after the late data arrived.
        waitFor(() -> pager.getCurrentItem() == 1);
    }

    /** J15: home content fails while top news load; the retry loads the news again and the banner holds only the new pages. */
    @Test
    public void bannerReloadedOnRetry() {
        // The real videos array is kept so it can be put back. JsonObject.add replaces the member
        // of the same name.
        JsonArray videos = server().content().getAsJsonArray("videos");
        server().content().add("videos", new JsonPrimitive("down")); // 首页内容出错，头条照常
        main();
        View home = tab(2);
        ViewPager pager = home.findViewById(R.id.pager_banner).findViewById(R.id.viewPager);
        waitFor(() -> home.findViewById(R.id.connection_failure).isShown() && pager.getAdapter() != null);
        server().content().add("videos", videos);
        server().content().getAsJsonArray("topnews").remove(0); // 这次只有两条
        home.findViewById(R.id.connection_failure).performClick();
        // A count of 2 after the retry shows the banner was rebuilt from the new news alone, not
        // appended to the first load's pages.
        waitFor(() -> home.findViewById(R.id.tv_call_board).isShown() && pager.getAdapter().getCount() == 2);
        // The pager's child views are checked as well, so no page from the first load may remain
        // attached.
        assertEquals(2, pager.getChildCount());
    }

    /** J15: the banner pages are getTopNews; a page opens the news page (a video item the player), which records a view, collects for a member, refuses a tourist and shares. */
    @Test
    public void topNews() {
        main();
        View banner = tab(2).findViewById(R.id.pager_banner);
        ViewPager pager = banner.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        List<JsonObject> news = newest("topnews");
        assertEquals(news.size(), pager.getAdapter().getCount());
        // The indicator's first child holds one view per news item.
        assertEquals(news.size(), ((ViewGroup) ((ViewGroup) banner.findViewById(R.id.indicator)).getChildAt(0)).getChildCount());
        assertEquals(news.get(0).get("title").getAsString(), text(banner, R.id.tv_title));
        Intent open = null;
        // Only the pages the ViewPager has attached are tapped. Each tap must open the player when
        // the item's isVideo is "1", and the news page otherwise.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = started();
            boolean video = VideoActivity.class.getName().equals(intent.getComponent().getClassName());
            DataItem item = (DataItem) intent.getSerializableExtra(video ? "videoItem" : "title");
            assertEquals("1".equals(item(news, item.getId()).get("isVideo").getAsString()), video);
            // The last non-video intent is kept for the checks below. If every attached page were
            // a video, open stays null and the next line throws.
            if (!video) open = intent;
        }
        assertEquals(TopNewsWebviewActivity.class.getName(), open.getComponent().getClassName());

        String id = ((DataItem) open.getSerializableExtra("title")).getId();
        JsonObject stored = item(news, id);
        int viewed = stored.get("viewed").getAsInt();
        TopNewsWebviewActivity page = Robolectric.buildActivity(TopNewsWebviewActivity.class, open).setup().get();
        assertEquals(stored.get("title").getAsString(), text(page.getWindow().getDecorView(), R.id.tv_title));
        String url = stored.get("url").getAsString();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // stored is the server's own object, so this wait sees the server count the page's view.
        waitFor(() -> stored.get("viewed").getAsInt() == viewed + 1);

        page.findViewById(R.id.im_collect).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("收藏成功"));
        JsonObject saved = server().collections().get("m10001").get(0);
        // A collected top-news item is stored with category "6" and the news id as contentid.
        assertEquals("6", saved.get("category").getAsString());
        assertEquals(id, saved.get("contentid").getAsString());

        page.findViewById(R.id.im_opera).performClick();
        // Sharing fills the shared social service with the news title and URL. That service is
        // fetched by the same descriptor the page is expected to use.
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        assertEquals(stored.get("title").getAsString(), share.getTitle());
        assertEquals(url, share.getTargetUrl());

        // With this member id the page treats the user as a tourist. It refuses to collect, so the
        // collections map still holds only the earlier member's entry.
        PreferenceUtils.putString("memberid", "cas062630000");
        page = Robolectric.buildActivity(TopNewsWebviewActivity.class, open).setup().get();
        page.findViewById(R.id.im_collect).performClick();
        assertEquals("您是游客身份，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server().collections().size());
    }

    /**
     * Linear search by id. Returns null when no item matches.
     */
    private static JsonObject item(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    /** titles of the server's articles (and videos and lessons) holding the keyword */
    private static Set<String> matches(String key, boolean all) {
        // A TreeSet makes the comparison with the shown titles ignore order. Equal titles collapse
        // into one entry in both sets.
        Set<String> found = new TreeSet<>();
        // Each pair names a content list and the field its titles live in. With all false, only
        // articles count, as the literature search expects.
        for (String[] list : new String[][]{{"articles", "title_zh"}, {"videos", "name"}, {"classes_video", "title"}}) {
            for (JsonElement o : server().content().getAsJsonArray(list[0])) {
                String title = o.getAsJsonObject().get(list[1]).getAsString();
                if (title.contains(key) && (all || list[0].equals("articles"))) found.add(title);
            }
        }
        return found;
    }

    /** J16: the home, video and literature search boxes open SearchActivity with types 7, 5, 2; a keyword lists the server's matches; a row opens its item. */
    @Test
    public void search() {
        main();
        tab(2).findViewById(R.id.et_home_search).performClick();
        Intent home = started(SearchActivity.class);
        assertEquals(7, home.getIntExtra("type", 0));
        main.findViewById(R.id.tab_video).performClick();
        tab(0).findViewById(R.id.et_video_search).performClick();
        assertEquals(5, started(SearchActivity.class).getIntExtra("type", 0));
        main.findViewById(R.id.tab_literature).performClick();
        tab(1).findViewById(R.id.et_literature_search).performClick();
        Intent literature = started(SearchActivity.class);
        assertEquals(2, literature.getIntExtra("type", 0));

        // Only the home and literature searches are run. The home search must list matches from
        // all three lists, the literature search only articles.
        for (Intent intent : new Intent[]{home, literature}) {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            ((EditText) search.findViewById(R.id.edit_key)).setText("康复");
            search.findViewById(R.id.search_text).performClick();
            ListView list = search.findViewById(R.id.list_content);
            waitFor(() -> list.getAdapter() != null);
            HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
            Set<String> shown = new TreeSet<>();
            for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
                // Each row is built fresh from the wrapped adapter, so rows beyond the visible
                // ones are covered too.
                View row = rows.getWrappedAdapter().getView(i, null, list);
                shown.add(text(row, R.id.tv_title));
                // ListView positions include header views, so the data index is offset by the
                // header count.
                list.performItemClick(row, i + rows.getHeadersCount(), i);
                Intent next = shadowOf(search).getNextStartedActivity();
                // Literature rows carry their item under "info", video rows under "videoItem".
                DataItem item = (DataItem) next.getSerializableExtra(next.hasExtra("info") ? "info" : "videoItem");
                // The row's category label decides the expected screen: the literature label opens
                // the details screen, anything else opens the player.
                assertEquals(text(row, R.id.tv_category).equals("文献") ? Literature_details_Activity.class.getName()
                        : VideoActivity.class.getName(), next.getComponent().getClassName());
                // A row's title must equal either the item's title_zh (articles) or its name
                // (videos).
                assertTrue(text(row, R.id.tv_title).equals(item.getTitle_zh()) || text(row, R.id.tv_title).equals(item.getName()));
            }
            assertEquals(matches("康复", intent == home), shown);
        }
    }
}
