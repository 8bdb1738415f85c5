/*
 * Robolectric tests that drive LoginActivity through its views against the server that JobTest
 * resets before each test. The member login test types a phone and password, clicks login and
 * waits for the reply. It then checks that MainActivity was started, the activity is finishing,
 * and the stored preferences match the seeded account. The error test checks the toast for each
 * invalid input. The tourist test checks the visitor identity right after the click, with no
 * waiting.
 */
package com.brivivex.academy.account;

import android.content.Intent;
import android.widget.EditText;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.MainActivity;
import com.brivivex.academy.common.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 member login and its errors, J3 tourist entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends JobTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // type() is used.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String member, String psd) {
        ((EditText) login.findViewById(R.id.edit_member)).setText(member);
        ((EditText) login.findViewById(R.id.edit_psd)).setText(psd);
        // This click starts input validation and, when the input is valid, the login request.
        login.findViewById(R.id.tv_login).performClick();
    }

    private void assertMainOpened() {
        // getNextStartedActivity also removes the intent from the shadow's queue, so calling it
        // again returns null.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void memberLogin() {
        type("13800000001", "123456");
        // The login reply arrives through the HTTP layer, so the test waits for the activity to
        // finish before checking.
        waitFor(() -> login.isFinishing());
        assertMainOpened();
        assertEquals("m10001", PreferenceUtils.getString("memberid"));
        // The seeded account has verify "2", which gives the yes tag checked next under the same
        // mapping that JobTest.loginAs uses.
        assertEquals("2", PreferenceUtils.getString("verify"));
        assertEquals("login_audit_yes_type_tag", PreferenceUtils.getString("key_login_type"));
        assertTrue(PreferenceUtils.getString("key_login_new_info").contains("\"memberid\":\"m10001\""));
    }

    @Test
    public void loginErrors() {
        type("", "123456");
        // Empty fields are rejected locally, so the toast is already showing when performClick
        // returns.
        assertEquals(login.getString(R.string.member_not_null), ShadowToast.getTextOfLatestToast());
        type("13800000001", "");
        assertEquals(login.getString(R.string.psd_not_null), ShadowToast.getTextOfLatestToast());
        type("13800000001", "wrong");
        // A wrong password needs a server round trip, so the test waits for the error toast text.
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("用户名或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves no member id in preferences.
        assertNull(PreferenceUtils.getString("memberid"));
    }

    @Test
    public void tourist() {
        // The tourist entry opens the main screen at once, so no waitFor is needed before the
        // checks.
        login.findViewById(R.id.tv_login_tourist).performClick();
        assertMainOpened();
        assertEquals("cas062630000", PreferenceUtils.getString("memberid"));
        assertEquals("login_visitor_type_tag", PreferenceUtils.getString("key_login_type"));
    }
}
