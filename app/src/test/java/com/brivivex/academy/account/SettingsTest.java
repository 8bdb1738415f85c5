/*
 * Robolectric tests for the settings reached from the mine tab: switching account and logging out,
 * feedback with an email check, the paged help list and its web pages, and the version check.
 * setUp logs in and opens the main screen on that tab before every test. openSettings and open
 * follow each started intent into a newly built activity. Results from the settings screen are
 * returned to main by hand with receiveResult, and outcomes are read from toasts, started intents,
 * and the feedback and content the server stores.
 */
package com.brivivex.academy.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.FeedbackActivity;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.SettingActivity;
import com.brivivex.academy.activity.WebviewActivity;
import com.brivivex.academy.activity.mine.HelpListActivity;
import com.brivivex.academy.view.refresh.RefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 settings: switch account / log out, J8 feedback, J9 help pages, J12 update check; all from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends JobTest {

    /**
     * Main screen on the mine tab, rebuilt by setUp for each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        loginAs("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Waits until the settings entry is present on the tab before any test clicks it.
        waitFor(() -> main.findViewById(R.id.set) != null);
    }

    /** 我的 -> 设置 */
    private SettingActivity openSettings() {
        main.findViewById(R.id.set).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Settings must be started for a result with request code 0.
        assertEquals(0, started.requestCode);
        return Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
    }

    /**
     * Clicks a view and checks that the started intent names the expected class, then builds that
     * activity from it. Unlike openSettings, it expects a plain start, not a start for a result.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void switchAccountAndLogout() {
        // The first button switches account and the second logs out. Both end the same way on main
        // and differ only in the settingTag extra, 0 or 1.
        for (int button : new int[]{R.id.btn1, R.id.btn2}) {
            SettingActivity setting = openSettings();
            setting.findViewById(button).performClick();
            // The settings screen finishes right after the click, with RESULT_OK and no request in
            // between.
            assertTrue(setting.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
            Intent result = shadowOf(setting).getResultIntent();
            assertEquals(button == R.id.btn1 ? 0 : 1, result.getIntExtra("settingTag", -1));
            // Delivers the result with an intent naming SettingActivity, so Robolectric pairs it
            // with the earlier request. Main must then start the login screen and finish itself.
            shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), Activity.RESULT_OK, result);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void feedback() {
        FeedbackActivity feedback = open(openSettings(), R.id.idea_feedback, FeedbackActivity.class);
        ((TextView) feedback.findViewById(R.id.feedback_tickling_text)).setText("希望增加夜间模式");
        ((TextView) feedback.findViewById(R.id.feedback_email)).setText("zhang@example");
        // An email with no top-level domain is refused with a toast, and nothing reaches the
        // server.
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals("您输入的邮箱格式有错误，请检查。", ShadowToast.getTextOfLatestToast());
        assertTrue(server().feedbacks().isEmpty());

        ((TextView) feedback.findViewById(R.id.feedback_email)).setText("zhang@example.com");
        feedback.findViewById(R.id.submit_btn).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("您的反馈信息已提交，感谢您的支持！", ShadowToast.getTextOfLatestToast());
        // The stored feedback carries the logged-in memberid, with the email and the text exactly
        // as typed.
        JsonObject stored = server().feedbacks().get(0);
        assertEquals("m10001", stored.get("memberid").getAsString());
        assertEquals("zhang@example.com", stored.get("email").getAsString());
        assertEquals("希望增加夜间模式", stored.get("content").getAsString());
    }

    @Test
    public void helpPages() {
        // Adds help items 4 to 25, which is 22 more, each with a title and a page URL. The server
        // starts with 3 help items, as helpRowTappedWhileRefreshing shows, so there are 25 in all.
        JsonArray help = server().content().getAsJsonArray("help");
        for (int i = 4; i <= 25; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", "帮助" + i);
            item.addProperty("url", server().base() + "/page/h" + i);
            help.add(item);
        }
        HelpListActivity list = open(openSettings(), R.id.settint_tv_detail, HelpListActivity.class);
        RefreshListView view = list.findViewById(R.id.help_list_content);
        // 列表含头部和底部各一行
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 22);
        view.findViewById(R.id.footer_layout).performClick();
        // The footer loads the other 5 items: 25 plus 2 gives 27.
        waitFor(() -> view.getAdapter().getCount() == 27);
        view.autoRefresh();
        // A refresh reloads only the first page, so the count is back to 22.
        waitFor(() -> view.getAdapter().getCount() == 22);

        // Position 0 is the header, so position 2 is the second help item; it must open the web
        // screen with that item's title and URL.
        shadowOf(view).performItemClick(2);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("如何上传病历", web.getStringExtra("title"));
        assertEquals(server().base() + "/page/h2", web.getStringExtra("url"));
    }

    @Test
    public void helpRowTappedWhileRefreshing() {
        HelpListActivity list = open(openSettings(), R.id.settint_tv_detail, HelpListActivity.class);
        RefreshListView view = list.findViewById(R.id.help_list_content);
        // Three help items plus the header and footer.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 5);
        // 下拉刷新后、回复到达前点仍显示的一行
        view.autoRefresh();
        // A row clicked after autoRefresh, before the reply arrives, must still open the item that
        // row shows.
        shadowOf(view).performItemClick(2);
        assertEquals("如何上传病历", shadowOf(list).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void updateCheck() throws Exception {
        // The toast must quote versionName as the package manager reports it.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        main.findViewById(R.id.version_update).performClick();
        waitFor(() -> ("已是最新版本\n当前版本号：" + version).equals(ShadowToast.getTextOfLatestToast()));
    }
}
