/*
 * Simulates pushes reaching the app. Baidu broadcasts are sent to the app's own package, the main
 * looper is drained so the receiver runs, and the activity it started is read from the
 * application. A good bind uploads the channel id, while a failed bind changes neither the server
 * nor the local user. On a click, category and isVideo choose between the web view and the video
 * player. Umeng messages go through the click handler after MainActivity exists, and their
 * launches are read from that activity.
 */
package com.brivivex.academy.messages;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.activity.WebviewActivity;
import com.brivivex.academy.activity.literature.literature_details.Literature_details_Activity;
import com.brivivex.academy.activity.mobile.CaseTalkActivity;
import com.brivivex.academy.activity.video.VideoActivity;
import com.brivivex.academy.model.DataItem;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J28 推送：百度的绑定与通知点击，友盟的通知点击 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends JobTest {

    /**
     * Shared by the helpers so broadcasts are sent from, and started activities read from, the
     * same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        loginAs("13800000001");
    }

    private Intent baidu(String action) {
        // Setting the package makes the broadcast reach only this app's receivers.
        return new Intent(action).setPackage(app.getPackageName());
    }

    private Intent click(String content) {
        app.sendBroadcast(baidu(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "通知")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, content));
        // sendBroadcast only queues delivery; idling runs the receiver before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void baiduBindAndClicks() {
        app.sendBroadcast(baidu(FrontiaPushMessageReceiver.ACTION_BIND)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, "ch42"));
        // The channel id is uploaded asynchronously, so the account is polled until it holds ch42.
        waitFor(() -> "ch42".equals(server().accounts().get("13800000001").get("channelId").getAsString()));
        // 绑定失败（错误码非 0，没有 channel id）：保留 ch42，不上传
        app.sendBroadcast(baidu(FrontiaPushMessageReceiver.ACTION_BIND).putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 30607));
        // Delivery and any request are drained before checking that the server and the local user
        // info both still hold ch42.
        shadowOf(Looper.getMainLooper()).idle();
        finishRequests();
        assertEquals("ch42", server().accounts().get("13800000001").get("channelId").getAsString());
        assertEquals("ch42", com.brivivex.academy.AcademyApplication.getInstance().getUserInfo().getChannelId());

        // Category 1 reads titleZH and urlZH: the url goes into the intent and the title shows in
        // the web view header.
        Intent web = click("{\"category\":\"1\",\"data\":{\"titleZH\":\"指南\",\"urlZH\":\"http://127.0.0.1/g.html\"}}");
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/g.html", web.getStringExtra("url"));
        WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals("指南", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());

        // Category 3 with isVideo 0 also opens the web view, using the plain title and url keys.
        web = click("{\"category\":\"3\",\"data\":{\"title\":\"资讯\",\"url\":\"http://127.0.0.1/n.html\",\"isVideo\":\"0\"}}");
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n.html", web.getStringExtra("url"));

        // The same category with isVideo 1 opens the video player instead.
        Intent video = click("{\"category\":\"3\",\"data\":{\"title\":\"视频\",\"url\":\"http://127.0.0.1/v.mp4\",\"isVideo\":\"1\"}}");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        assertEquals("视频", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void umengClicksOnceMainRuns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever MainActivity started during setup, so only push launches are read.
        shadowOf(main).clearNextStartedActivities();
        // The extra key picks the target. Key 1 with article JSON opens literature details and key
        // 2 with video JSON opens the player. Key tid opens the case talk, with the id as a string
        // extra.
        String[][] cases = {{"1", "{\"articleid\":\"101\",\"category\":\"1\",\"title_zh\":\"文章\"}"},
                {"2", "{\"id\":\"v1\",\"name\":\"开幕致辞\",\"url\":\"http://127.0.0.1/v1.mp4\"}"}, {"tid", "501"}};
        Class<?>[] opens = {Literature_details_Activity.class, VideoActivity.class, CaseTalkActivity.class};
        for (int i = 0; i < 3; i++) {
            UMessage m = new UMessage();
            m.extra.put(cases[i][0], cases[i][1]);
            PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, m);
            // idleFor runs tasks posted up to 600 ms ahead, so a delayed launch has happened
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            if (i == 0) assertEquals("101", ((DataItem) started.getSerializableExtra("info")).getArticleid());
            if (i == 2) assertEquals("501", started.getStringExtra("id"));
        }
    }
}
