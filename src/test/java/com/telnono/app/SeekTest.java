/*
 * Tests the 发现 tab of MainActivity. Each of the ten labels is tapped in turn. The test checks that
 * only the matching child page is visible and that the page loads and reloads its list URL. It
 * also checks the offline swipe, the title set by the page's bridge, and the keyword search.
 * Further tests check that every bridge-carrying WebView sends other hosts to the browser, and
 * that destroying the screen offline leaves no delayed load to fail.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.DetailsActivity;
import com.telnono.app.activity.MainActivity;
import com.telnono.app.activity.SoSoActivity;
import com.telnono.app.fragment.SeekFragment;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** 发现 (SeekFragment): the ten category pages, the title the page sets, and the search. */
public class SeekTest extends AppTestBase {
    /**
     * The labels in list order. Index i here lines up with PIDS[i] and PAGES[i].
     */
    static final String[] LABELS = {"产品", "渠道", "转让", "租赁", "求助", "资源", "牛人", "秘书", "聚会", "论道"};
    /**
     * These are the category ids that the pages send as pId, one per label, in the same order as
     * LABELS.
     */
    static final String[] PIDS = {"d31828bac0104da5a50ba564acde21ca", "71b849205641411faccab3dc0a9d367d",
            "86e05491bff9434d9a9a018dcc4fdd77", "1a572cc5dc5c45dabef3eeba41ac8f54", "eea2355f96344473bad36d9aa8b6fe29",
            "fa4f71e3ceca484199423d40d07c12bd", "0b00506e526e4322900149888613b5ef", "d8f28c4dce6f4704a6d23322d1e22bd6",
            "5764cbeaeca94863831a467d67e82c5a", "6c59c336a7e84726b9b6430985b1f814"};
    /**
     * These are the child-fragment container ids, one per category page, in label order.
     */
    static final int[] PAGES = {R.id.fragement_cp, R.id.fragement_qd, R.id.fragement_zr, R.id.fragement_zn,
            R.id.fragement_qz, R.id.fragement_zy, R.id.fragement_nr, R.id.fragement_ms, R.id.fragement_jh,
            R.id.fragement_ld};

    /** MainActivity with its 发现 tab shown and the pages' delayed loads done. */
    static SeekFragment openSeek(MainActivity main) {
        main.findViewById(R.id.tv_seek).performClick();
        // One second of looper time lets the pages' delayed loads run before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Slot 1 of MainActivity.fragments holds the 发现 fragment.
        SeekFragment seek = (SeekFragment) main.fragments[1];
        assertTrue(seek.isVisible());
        return seek;
    }

    /**
     * Taps the label at that position. The tap starts a smooth scroll of the list to the label. Robolectric runs each
     * frame as soon as it is asked for, so a scroll that waits for the list to move can ask again for ever within one
     * idle; the test ends the scroll, as a finger on the list would, before the looper runs.
     */
    static void tapLabel(SeekFragment seek, int position) {
        ListView labels = seek.getView().findViewById(R.id.my_list);
        shadowOf(labels).performItemClick(position);
        labels.smoothScrollBy(0, 0);
        // The 300 ms idle runs the tap's effects after the smooth scroll has been ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void theShownTabIsHighlightedAndEachLabelShowsItsPageWhichLoadsItsListAndReloadsOnSwipe() throws Exception {
        UserInfo me = logInAs("13800000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the tab is opened, 学习 carries the highlight colour and 发现 carries the plain text
        // colour. After openSeek the two colours swap.
        int shown = main.getColor(R.color.navigation_color), other = main.getColor(R.color.common_text);
        assertEquals(List.of(shown, other), List.of(main.tv_study.getCurrentTextColor(), main.tv_seek.getCurrentTextColor()));
        SeekFragment seek = openSeek(main);
        assertEquals(List.of(other, shown), List.of(main.tv_study.getCurrentTextColor(), main.tv_seek.getCurrentTextColor()));
        // Before any label is tapped, the title tag already names the first category.
        assertEquals("产品", seek.tv_title.getTag());
        for (int i = 0; i < 10; i++) {
            tapLabel(seek, i);
            assertEquals(LABELS[i], seek.tv_title.getText().toString());
            assertEquals(LABELS[i], seek.tv_title.getTag());
            for (int j = 0; j < 10; j++) {
                // Only the tapped label's page is visible. The other nine are hidden.
                assertEquals(i == j, seek.getChildFragmentManager().findFragmentById(PAGES[j]).isVisible());
            }
            // Indices 6 and 7 (牛人 and 秘书) use request_ms_nr_type. Every other index uses
            // request_qt_type. For i = 0 the URL is request_qt_type + "pId=" + PIDS[0] +
            // "&page=0&flag=产品&userId=" + the user's id.
            String base = i == 6 || i == 7 ? AppConfig.request_ms_nr_type : AppConfig.request_qt_type;
            String url = base + "pId=" + PIDS[i] + "&page=0&flag=" + LABELS[i] + "&userId=" + me.getId();
            WebView page = seek.getChildFragmentManager().findFragmentById(PAGES[i]).getView().findViewById(R.id.my_webview);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // Loading about:blank first means the next assertion can only pass if the swipe loaded
            // the list URL again.
            page.loadUrl("about:blank");
            swipe(seek.getChildFragmentManager().findFragmentById(PAGES[i]).getView().findViewById(R.id.swipe_layout));
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
        }

        // Offline a swipe tells so; the page keeps what it showed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // After the loop the last page, 论道, is the one that is shown.
        Fragment ld = seek.getChildFragmentManager().findFragmentById(R.id.fragement_ld);
        swipe(ld.getView().findViewById(R.id.swipe_layout));
        // The offline toast proves the swipe was refused. No reload is asserted here.
        assertEquals(main.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());

        // The page names its category through its bridge: title and tag follow.
        WebView page = ld.getView().findViewById(R.id.my_webview);
        ((JavaScriptInterface) shadowOf(page).getJavascriptInterface("JavaScriptInterface")).onItemGetTitle("秘书", PIDS[7]);
        // The bridge's title change reaches the fragment only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("秘书", seek.tv_title.getText().toString());
        assertEquals("秘书", seek.tv_title.getTag());
    }

    @Test
    public void searchLoadsTheListOfTheKeyword() throws Exception {
        UserInfo me = logInAs("13800000042");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekFragment seek = openSeek(main);
        seek.getView().findViewById(R.id.query).performClick();
        SoSoActivity soso = next(main, SoSoActivity.class);
        // With an empty keyword the search is refused with a toast and no URL is loaded.
        soso.btn_search.performClick();
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(soso.my_webview).getLastLoadedUrl());
        assertTrue(shadowOf(soso.my_webview).getJavascriptInterface("JavaScriptInterface") instanceof JavaScriptInterface);
        ((EditText) soso.findViewById(R.id.et_name)).setText("茶叶");
        soso.btn_search.performClick();
        // A search URL carries name and page=0 but no pId or flag.
        assertEquals(AppConfig.request_qt_type + "name=茶叶&page=0&userId=" + me.getId(),
                shadowOf(soso.my_webview).getLastLoadedUrl());
    }

    /** The server's pages stay in this WebView with the bridge; a link to another host opens in the browser instead. */
    static void keepsOtherHostsOut(WebView web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = AppConfig.HN_URL + "shop/module/index.html", other = "https://example.com/";
        // A link on the app's own host either is not overridden or, when it is, is loaded into
        // this same WebView.
        assertTrue(!client.shouldOverrideUrlLoading(web, own) || own.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        // An outside link must not load in the WebView. It must start a browser intent with that
        // link as its data.
        assertNotEquals(other, shadowOf(web).getLastLoadedUrl());
        assertEquals(other, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void pagesWithTheBridgeOpenOtherHostsInTheBrowser() throws Exception {
        logInAs("13800000043");
        SeekFragment seek = openSeek(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (int page : PAGES) {
            keepsOtherHostsOut(seek.getChildFragmentManager().findFragmentById(page).getView().findViewById(R.id.my_webview));
        }
        // The search screen, a study list and an in-host DetailsActivity are checked as well as
        // the ten pages.
        keepsOtherHostsOut(Robolectric.buildActivity(SoSoActivity.class).setup().get().my_webview);
        keepsOtherHostsOut(StudyTest.studyList().my_webview);
        keepsOtherHostsOut(Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("url",
                AppConfig.HN_URL + "shop/module/lundao.html?id=m1").putExtra("title", "论道")).setup().get().my_webview);
        DetailsActivity outside = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("url",
                "https://example.com/").putExtra("title", "论道")).setup().get();
        // When DetailsActivity is given an outside URL, it never loads it in its WebView and hands
        // the URL to the browser.
        assertNull(shadowOf(outside.my_webview).getLastLoadedUrl());
        assertEquals("https://example.com/",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingThePagesWithinASecondOfflineLeavesNoLoadBehind() throws Exception {
        logInAs("13800000044");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The screen is set up and destroyed before its pages' one-second delayed loads have run.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // A page's delayed load left behind runs here on its detached fragment and throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
