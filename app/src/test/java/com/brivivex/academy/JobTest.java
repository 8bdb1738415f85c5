// Test support: starts the stand-in backend (stubs' StandInServer) once and points the app's server addresses at it.
package com.brivivex.academy;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.brivivex.academy.backend.StandInServer;
import com.brivivex.academy.common.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Assert;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

public abstract class JobTest {

    /**
     * Static, so it outlives each test. Only reset() clears its data.
     */
    private static StandInServer server;

    /** 本类加载器里启动一次（127.0.0.1 任意端口），三个服务器地址都指向它；数据不清空，需要时调用 reset() */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and base() is read afterwards for the
                // address.
                server = new StandInServer().start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // These are set as system properties once, after start, so app code must read these
            // keys only after server() has run for its requests to reach this server.
            for (String key : new String[]{"academy.base_url", "academy.base_url_new", "academy.case_url"}) {
                System.setProperty(key, server.base());
            }
        }
        return server;
    }

    /** 以该手机号的账号登录后的状态：与 LoginActivity.handleLoginResult 存下的相同 */
    public static void loginAs(String phone) {
        // deepCopy leaves the server's stored account untouched when the password is removed
        // below.
        com.google.gson.JsonObject user = server().accounts().get(phone).deepCopy();
        user.remove("password");
        String verify = user.get("verify").getAsString();
        PreferenceUtils.putString("key_login_new_info", user.toString());
        PreferenceUtils.putString("memberid", user.get("memberid").getAsString());
        PreferenceUtils.putString("verify", verify);
        PreferenceUtils.putString("currentType", "0");
        // verify "0" gives login_audit_not_type_tag, "1" gives login_audit_no_type_tag, and any
        // other value, such as "2", gives login_audit_yes_type_tag.
        PreferenceUtils.putString("key_login_type", "0".equals(verify) ? "login_audit_not_type_tag"
                : "1".equals(verify) ? "login_audit_no_type_tag" : "login_audit_yes_type_tag");
        // Also loads the same JSON into the application object, not only into preferences.
        AcademyApplication.getInstance().initUserInfo(user.toString());
    }

    /** 界面上一个 TextView 的文字 */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 每个测试从种子数据开始 */
    @Before
    public void resetServer() throws Exception {
        server().reset();
    }

    /** 每个测试结束前，等它发出的请求都回到主线程处理完，免得回复落到下一个测试里 */
    @After
    public void finishRequests() {
        // Repeats until no live thread has a frame from the app's HTTP package or from xUtils on
        // its stack. waitFor runs main-looper messages meanwhile so that callbacks can finish.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(JobTest::sending));
    }

    private static boolean sending(Thread thread) {
        for (StackTraceElement e : thread.getStackTrace()) {
            // A thread counts as sending if any frame belongs to these packages, wherever that
            // frame sits in the stack.
            if (e.getClassName().startsWith("com.brivivex.academy.common.http") || e.getClassName().startsWith("com.lidroid.xutils")) return true;
        }
        return false;
    }

    /** 运行主线程消息，直到条件成立，最多 10 秒 */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every queued main-looper task, so callbacks posted by background threads are
            // handled before the condition is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                // Gives background threads time to post their results between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the test then fails as timed out.
                break;
            }
        }
        Assert.fail("timed out waiting");
    }
}
