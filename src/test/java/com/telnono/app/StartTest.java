/*
 * Tests the launch path. AppStart leads to the guide on first launch, then to login, and after a
 * login to MainActivity on the next launch. It also tests login validation. The launched helper
 * builds AppStart, runs three seconds of looper time and returns the screen started next, checked
 * against the expected type. The test's launches run in order, so what a later launch opens
 * depends on what the earlier steps did.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.AppStart;
import com.telnono.app.activity.ExplainPage;
import com.telnono.app.activity.LoginActivity;
import com.telnono.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: AppStart → ExplainPage → LoginActivity → MainActivity. */
public class StartTest extends AppTestBase {

    private static <T extends android.app.Activity> T launched(Class<T> type) {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // Three seconds of virtual looper time lets AppStart's delayed hand-off run. waitFor then
        // covers a start that comes later than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return next(start, type);
    }

    /**
     * This helper fills in both fields and taps login. It waits until a screen has been started
     * and returns it as MainActivity, so it fails if a wrong login starts nothing.
     */
    static MainActivity logIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    @Test
    public void firstLaunchShowsTheGuideOnce() {
        ExplainPage guide = launched(ExplainPage.class);
        guide.findViewById(R.id.btn_start).performClick();
        next(guide, LoginActivity.class);
        // The second launch, after the guide's start button has been tapped once, goes straight to
        // login, so the guide is not shown again.
        launched(LoginActivity.class);
    }

    @Test
    public void logInThenTheNextLaunchGoesHome() throws Exception {
        register("13800000001", "secret1");
        ExplainPage guide = launched(ExplainPage.class);
        guide.findViewById(R.id.btn_start).performClick();
        logIn(next(guide, LoginActivity.class), "13800000001", "secret1");
        assertEquals("13800000001", AppContext.getInstance().getUserInfo().getLoginName());
        assertEquals(true, DemoHXSDKHelper.getInstance().isLogined());
        // Once a login has succeeded, the next launch skips both the guide and login.
        launched(MainActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreTold() throws Exception {
        register("13800000002", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000002");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
        // A wrong password starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
