/*
 * Checks the member's four secretary tabs. Each tab's fragment loads the member page with its own
 * type and flag and registers the page bridge. Tapping a tab makes its fragment the visible one.
 * After a load error, which shows the bundled asset page, a swipe on the refresh layout loads the
 * member page again.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.MyMSActivity;
import com.telnono.app.activity.UserCenterActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的秘书 (MyMSActivity): four tabs, each a page of the member's secretaries. */
public class MySecretariesTest extends AppTestBase {

    @Test
    public void fourTabsLoadTheirPagesAndSwitch() throws Exception {
        UserInfo me = logInAs("13800000091");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.rl_my_mishu.performClick();
        MyMSActivity mine = next(center, MyMSActivity.class);
        // Tab i's URL ends with typeAndFlag[i]: type 1 for the first two tabs and type 2 for the
        // last two, with flag 1 then 0 within each pair.
        String[] typeAndFlag = {"&type=1&flag=1", "&type=1&flag=0", "&type=2&flag=1", "&type=2&flag=0"};
        for (int i = 0; i < 4; i++) {
            WebView web = mine.fragments[i].getView().findViewById(R.id.my_webview);
            assertEquals(AppConfig.HN_URL + "shop/sec/memberSec.html?memberId=" + me.getId() + typeAndFlag[i],
                    shadowOf(web).getLastLoadedUrl());
            assertNotNull(shadowOf(web).getJavascriptInterface("JavaScriptInterface"));
        }
        // Only the first tab shows at start; tapping the fourth swaps which fragment is hidden
        // once the main looper has idled.
        assertTrue(mine.fragments[0].isVisible() && mine.fragments[3].isHidden());
        mine.tabs[3].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.fragments[3].isVisible() && mine.fragments[0].isHidden());
    }

    @Test
    public void aSwipeAfterALoadErrorLoadsTheMemberPageAgainAndOtherHostsOpenOutside() throws Exception {
        logInAs("13800000092");
        MyMSActivity mine = Robolectric.buildActivity(MyMSActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            WebView web = mine.fragments[i].getView().findViewById(R.id.my_webview);
            String page = shadowOf(web).getLastLoadedUrl();
            // Each tab's error fallback and swipe reload are checked separately, then the host
            // check that SeekTest makes is run on the same web view.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", page);
            assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
            swipe(mine.fragments[i].getView().findViewById(R.id.swipe_layout));
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            SeekTest.keepsOtherHostsOut(web);
        }
    }
}
