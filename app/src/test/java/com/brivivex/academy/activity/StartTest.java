/*
 * One Robolectric test walking through the app's start. The splash screen starts the guide only
 * after two seconds of main-looper time and then finishes. The guide's bottom button opens the
 * login screen, which must show its member and password fields. The test ends by printing the
 * fields' hints and the two button labels.
 */
package com.brivivex.academy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.JobTest;
import com.brivivex.academy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher's splash opens the guide after 2 s, the guide leads to the login screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends JobTest {

    @Test
    public void splashGuideLogin() {
        // Called only for its side effect, before any screen is built.
        server();
        // Only create is run, and right after it nothing must have been started.
        SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).create().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs main-looper tasks due within two seconds, which must include starting the guide.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.guide_bottom_Load).performClick();
        Intent login = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        View member = loginActivity.findViewById(R.id.edit_member);
        View psd = loginActivity.findViewById(R.id.edit_psd);
        // Both fields must actually be on screen, not just present in the layout.
        assertTrue(member.isShown() && psd.isShown());
        // Prints the hints and the login and tourist button labels to standard output.
        System.out.println("Login screen: member [" + ((TextView) member).getHint() + "], password ["
                + ((TextView) psd).getHint() + "], " + ((TextView) loginActivity.findViewById(R.id.tv_login)).getText()
                + " / " + ((TextView) loginActivity.findViewById(R.id.tv_login_tourist)).getText());
    }
}
