/*
 * Robolectric tests for registering with an SMS code and for resetting a password, driving the
 * real screens and reading the codes and accounts the server records. requestCode types the phone
 * number, asks for a code and returns the code the server stored, and the test then types it back
 * as a user would. The error test covers a local check (passwords that differ) and a server
 * refusal (a phone number that is already registered).
 */
package com.brivivex.academy.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;
import com.brivivex.academy.activity.FindPsdActivity;
import com.brivivex.academy.activity.Identify_two_Activity;
import com.brivivex.academy.activity.LoginActivity;
import com.brivivex.academy.activity.RegistActivity;
import com.brivivex.academy.common.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 register with an SMS code (and its errors), J5 reset password. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest extends JobTest {


    /**
     * Sets the text of the TextView with that id. The helper is package-visible so other tests in
     * this package can use it too.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** 点 "获取验证码"，等服务器记下验证码 */
    static String requestCode(Activity a, int phoneId, int buttonId, String phone) {
        type(a, phoneId, phone);
        a.findViewById(buttonId).performClick();
        // The sent toast shows the request has completed, so the server has already recorded the
        // code when it is read below.
        waitFor(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // Returns null if the server recorded no code for this phone.
        return server().smsCodes().get(phone);
    }

    @Test
    public void register() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String code = requestCode(regist, R.id.et_regist_telnum, R.id.tv_regist_getCAPTCHA, "13900000009");
        type(regist, R.id.et_regist_captcha, code);
        type(regist, R.id.et_regist_password, "abc123");
        type(regist, R.id.et_regist_password_again, "abc123");
        regist.findViewById(R.id.tv_regist_next).performClick();
        waitFor(regist::isFinishing);
        // The new account stores the password exactly as typed, and its memberid is saved in
        // preferences, which logs the user in.
        assertEquals("abc123", server().accounts().get("13900000009").get("password").getAsString());
        assertEquals(server().accounts().get("13900000009").get("memberid").getAsString(), PreferenceUtils.getString("memberid"));
        // Registration then moves on to the credentials upload screen.
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(Identify_two_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerErrors() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_regist_telnum, "13900000009");
        type(regist, R.id.et_regist_captcha, "123456");
        type(regist, R.id.et_regist_password, "abc123");
        type(regist, R.id.et_regist_password_again, "abc124");
        // The password mismatch is caught before any request, so the toast is checked without
        // waiting, and the first password field is cleared.
        regist.findViewById(R.id.tv_regist_next).performClick();
        assertEquals("两次密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) regist.findViewById(R.id.et_regist_password)).getText().toString());

        type(regist, R.id.et_regist_telnum, "13800000001");
        // A number that already has an account is refused by the server, and no code is recorded
        // for it.
        regist.findViewById(R.id.tv_regist_getCAPTCHA).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server().smsCodes().containsKey("13800000001"));
    }

    @Test
    public void resetPassword() {
        FindPsdActivity find = Robolectric.buildActivity(FindPsdActivity.class).setup().get();
        String code = requestCode(find, R.id.et_find_telnum, R.id.tv_find_getCAPTCHA, "13800000002");
        type(find, R.id.et_find_CAPTCHA, code);
        type(find, R.id.et_find_password, "newpass");
        type(find, R.id.et_find_password_again, "newpass");
        find.findViewById(R.id.tv_find_finish).performClick();
        waitFor(find::isFinishing);
        // The finish toast confirms the reset; logging in below proves it took effect.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_member, "13800000002");
        type(login, R.id.edit_psd, "newpass");
        // Logging in with the new password must save that account's memberid and start the next
        // screen.
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("m10002", PreferenceUtils.getString("memberid"));
        assertTrue(shadowOf(login).getNextStartedActivity() != null);
    }
}
