/*
 * Tests the 学习 tab and the JavaScriptInterface bridge. The first test checks the tab's page URL,
 * its three-image banner that moves by itself and its dots, its four tiles, and that exactly one
 * new scheduled-executor thread exists until the screen is destroyed. The second test drives every
 * bridge method from a category list page. Each call is checked by the activity it starts, the
 * broadcast it sends or the field it sets. The VideoViewActivity it starts is run to completion
 * and to error.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.DetailsActivity;
import com.telnono.app.activity.MainActivity;
import com.telnono.app.activity.NRDetails;
import com.telnono.app.activity.SecRetaryDetails;
import com.telnono.app.activity.StudyActivity;
import com.telnono.app.activity.UserProfileActivity;
import com.telnono.app.activity.VideoViewActivity;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/** The 学习 tab (StudyFragment) and the bridge (JavaScriptInterface) through which its pages open the screens. */
public class StudyTest extends AppTestBase {

    @Test
    public void studyTabShowsItsPageBannerAndTiles() throws Exception {
        logInAs("13800000051");
        // Threads that existed before the test are excluded, so only threads started during it are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // A new thread counts as a banner timer when its stack mentions
        // ScheduledThreadPoolExecutor.
        Supplier<Long> timers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && Arrays.toString(t.getStackTrace()).contains("ScheduledThreadPoolExecutor")).count();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View study = main.fragments[0].getView();
        assertEquals(AppConfig.HN_URL + "shop/module/index.html?flag=1&pId=1",
                shadowOf((WebView) study.findViewById(R.id.my_webview)).getLastLoadedUrl());

        ViewPager pager = study.findViewById(R.id.view_pager);
        LinearLayout dots = study.findViewById(R.id.dotgroup);
        // The banner is ready once its adapter is set and its first image has a drawable.
        waitFor(() -> pager.getAdapter() != null && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Waiting for item 1 shows that the banner advances without a swipe.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(R.drawable.dot1, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot2, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        int[] tiles = {R.id.ll_zcfg, R.id.ll_hygf, R.id.ll_yygl, R.id.ll_qyxc};
        String[] titles = {"法律信仰", "品牌推荐", "运营管理", "企业宣传"};
        // Tile i opens StudyActivity with pid i + 2, so 法律信仰 gets "2" and 企业宣传 gets "5".
        for (int i = 0; i < tiles.length; i++) {
            study.findViewById(tiles[i]).performClick();
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(StudyActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(String.valueOf(i + 2), list.getStringExtra("pid"));
            assertEquals(titles[i], list.getStringExtra("title"));
        }
        // Exactly one new scheduled-executor thread is running while the tab is shown.
        assertEquals(1, (long) timers.get());
        controller.destroy(); // the banner timer stops with the fragment's view
        waitFor(() -> timers.get() == 0);
    }

    /** The bridge object a page of this WebView calls. */
    static JavaScriptInterface page(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface");
    }

    /** A category list (StudyActivity) as the 学习 tab's first tile opens it. */
    static StudyActivity studyList() {
        return Robolectric.buildActivity(StudyActivity.class,
                new Intent().putExtra("pid", "2").putExtra("title", "法律信仰")).setup().get();
    }

    /** Asserts the screen the host started next and its String extras (key, value, ...). */
    private static Intent assertStarted(Activity host, Class<?> screen, String... extras) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
        return intent;
    }

    /**
     * The helper reads only the last broadcast sent by the whole application. It throws if none
     * has been sent.
     */
    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(action, last.getAction());
        return last;
    }

    @Test
    public void pagesReachEveryScreenThroughTheBridge() throws Exception {
        logInAs("13800000053");
        StudyActivity host = studyList();
        JavaScriptInterface js = page(host.my_webview);
        String url = AppConfig.HN_URL + "shop/module/detail.html?id=1";
        js.onItemClick("聚会", url, "1");
        // For onItemClick the third argument becomes flag and msgId is empty. onItemClickLT puts
        // its third argument in msgId and sets no flag.
        assertStarted(host, DetailsActivity.class, "url", url, "title", "聚会", "msgId", "", "flag", "1");
        js.onItemClickLT("论道", url, "m1");
        assertStarted(host, DetailsActivity.class, "url", url, "title", "论道", "msgId", "m1", "flag", null);
        js.onItemClickForXFJL("9");
        assertStarted(host, DetailsActivity.class, "url", AppConfig.request_xiaofei_list + "9", "title", "消费记录");
        js.onItemMiShu("5", 1);
        // The default of -1 proves that the int extra type was really set to 1.
        assertEquals(1, assertStarted(host, SecRetaryDetails.class, "id", "5").getIntExtra("type", -1));
        js.onItemNR("6");
        assertStarted(host, NRDetails.class, "id", "6");
        js.onItemXinWen();
        assertStarted(host, StudyActivity.class, "pid", "1", "title", "新闻热点");
        js.onClickUserInfo("13800000054");
        assertStarted(host, UserProfileActivity.class, "username", "13800000054");
        js.onTypeItemClick(3);
        // addtype is read by reflection because the test has no other way to read it.
        assertEquals(3, (int) ReflectionHelpers.getField(AppContext.getInstance(), "addtype"));
        js.onItemGetTitle("秘书", "3");
        assertEquals("3", lastBroadcast("set").getStringExtra("pid"));
        assertEquals("秘书", lastBroadcast("set").getStringExtra("title"));
        js.getUsername("13800000054");
        assertEquals("13800000054", lastBroadcast("get").getStringExtra("username"));
        js.getPaty("p7");
        assertEquals("p7", lastBroadcast("paty").getStringExtra("patyId"));

        String video = AppConfig.HN_URL + "uploadFiles/video/1.mp4";
        js.onItemClickPlay(video);
        Intent play = assertStarted(host, VideoViewActivity.class, "url", video);
        // The same intent is played twice, once to completion and once to an error. Each run must
        // toast and finish.
        for (boolean broken : new boolean[] {false, true}) {
            VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
            ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.video_view));
            assertEquals(video, view.getVideoURIString());
            assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
            if (broken) {
                // Both listeners are called with a null player. The error's what code is 1.
                view.getOnErrorListener().onError(null, 1, 0);
            } else {
                view.getOnCompletionListener().onCompletion(null);
            }
            assertEquals(broken ? "非常抱歉,视频文件有损坏!" : "播放完成", ShadowToast.getTextOfLatestToast());
            assertTrue(player.isFinishing());
        }

        js.onItemClickForYHQ("8", "50");
        Intent coupon = lastBroadcast("yhq");
        assertEquals("8", coupon.getStringExtra("id"));
        assertEquals("50", coupon.getStringExtra("price"));
        // After the coupon broadcast, the host list closes itself.
        assertTrue(host.isFinishing());
    }
}
