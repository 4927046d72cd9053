/*
 * Opens the detail screens from the study page's web bridge and drives what each offers: replies,
 * party applications, sharing, friend requests, and booking or buying a secretary. A test logs in,
 * builds the study host, calls a bridge method on its page, and takes the started screen with
 * next. A later bridge call on the detail page's own web view (getUsername, getPaty) tells the
 * screen whose item it shows. Results are read back from the server's recorded items, the contact
 * manager's request reasons and the intents of the screens started next.
 */
package com.telnono.app;

import static com.telnono.app.StudyTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.applib.model.UserInfo;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.utils.UserUtils;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.ChatActivity;
import com.telnono.app.activity.DetailsActivity;
import com.telnono.app.activity.NRDetails;
import com.telnono.app.activity.SecRetaryDetails;
import com.telnono.app.activity.SecRetaryOrderActivity;
import com.telnono.app.activity.StudyActivity;
import com.telnono.app.activity.UserInfoActivity;
import com.telnono.app.activity.VipActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pages' details: DetailsActivity, NRDetails and SecRetaryDetails, each opened by the bridge. */
public class DetailsTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the add-friend prompt (SelfPromptView) with this reason. */
    private static void confirmPrompt(String reason) {
        ((EditText) inDialog(v -> v instanceof EditText)).setText(reason);
        clickInDialog("确定");
    }

    /**
     * Alerts are shown as an AlertDialog screen, so the message is read from the screen started
     * next.
     */
    private static String alertMessage(Activity from) {
        return next(from, AlertDialog.class).messageView.getText().toString();
    }

    @Test
    public void detailsLoadRepliesAppliesToAPartyAndShares() throws Exception {
        UserInfo me = logInAs("13800000061");
        StudyActivity host = StudyTest.studyList();
        String thread = AppConfig.HN_URL + "shop/module/lundao.html?id=m1";
        // onItemClickLT passes title, page URL and item id; the id m1 is what the reply is later
        // posted against.
        page(host.my_webview).onItemClickLT("论道", thread, "m1");
        DetailsActivity details = next(host, DetailsActivity.class);
        assertEquals("论道", details.tv_title.getText().toString());
        assertEquals(thread, shadowOf(details.my_webview).getLastLoadedUrl());
        // A load error replaces the page with the bundled asset page; the reply below reloads the
        // thread URL.
        shadowOf(details.my_webview).getWebViewClient().onReceivedError(details.my_webview, -2, "", thread);
        assertEquals("file:///android_asset/index.html", shadowOf(details.my_webview).getLastLoadedUrl());

        details.findViewById(R.id.btn_huifu).performClick();
        assertEquals("回复内容不能为空!", ShadowToast.getTextOfLatestToast());
        EditText reply = details.findViewById(R.id.my_edit);
        reply.setText("说得在理");
        details.findViewById(R.id.btn_huifu).performClick();
        waitForToast("回复成功!");
        // The reply is recorded with flag "1", the item id and the logged-in user's id; afterwards
        // the thread reloads and the field is cleared.
        assertEquals(List.of(Map.of("addUserId", me.getId(), "id", "m1", "flag", "1", "content", "说得在理")),
                server.items("huifu"));
        assertEquals(thread, shadowOf(details.my_webview).getLastLoadedUrl());
        assertEquals("", reply.getText().toString());

        details.ll_share.performClick();
        // The share starts a chooser, so the real send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("易和源邀您下载:\n" + AppConfig.request_share, send.getStringExtra(Intent.EXTRA_TEXT));

        page(host.my_webview).onItemClick("聚会", AppConfig.HN_URL + "shop/module/party.html?id=p9", "1");
        DetailsActivity party = next(host, DetailsActivity.class);
        assertEquals(View.VISIBLE, party.btn_sumit.getVisibility());
        // Before the page has told the screen its party id, applying fails with a toast.
        party.btn_sumit.performClick();
        assertEquals("申请失败!", ShadowToast.getTextOfLatestToast());
        // getPaty hands over the party id; idling the main looper lets that call take effect
        // before the second tap.
        page(party.my_webview).getPaty("p9");
        shadowOf(Looper.getMainLooper()).idle();
        party.btn_sumit.performClick();
        waitForToast("申请成功!");
        assertEquals(List.of(Map.of("addUserId", me.getId(), "partyId", "p9")), server.items("sqParty"));
        assertTrue(party.isFinishing());
    }

    @Test
    public void addFriendPassesTheGatesInOrderThenChats() throws Exception {
        register("13800000063", "secret");
        server.setVip("13800000063", "2", "2030-01-01");
        register("13800000062", "secret");
        // This user has no completed profile, so the first gate hit is the profile one.
        UserInfo me = logIn("13800000062"); // profile not complete yet
        StudyActivity host = StudyTest.studyList();
        page(host.my_webview).onItemClick("产品", AppConfig.HN_URL + "shop/module/detail.html?id=3", "0");
        DetailsActivity details = next(host, DetailsActivity.class);

        // The detail page names its owner; naming the logged-in user sets up the self-add check.
        page(details.my_webview).getUsername("13800000062");
        shadowOf(Looper.getMainLooper()).idle();
        details.ll_add.performClick();
        confirmPrompt("");
        // With the profile incomplete, 去完善 leads to the user-info screen before any other check
        // runs.
        clickInDialog("去完善"); // the profile comes before anything else
        next(details, UserInfoActivity.class);

        post(AppConfig.request_save_userinfo, Map.of("id", me.getId(), "local", "合肥", "province", "安徽",
                "firm", "好牛公司", "phone", "13800000062", "desc", "做产品"));
        // Logging in again stores the completed profile, so the profile gate now passes.
        logIn("13800000062");
        details.ll_add.performClick();
        confirmPrompt("");
        assertEquals("不能添加自己为好友", alertMessage(details));

        page(details.my_webview).getUsername("13800000063");
        // The other user's info must be cached before the level comparison can use it.
        waitFor(() -> "小明".equals(UserUtils.getUserInfo("13800000063").getNick()));
        details.ll_add.performClick();
        confirmPrompt("我是做产品的小明");
        // Level 0 against the other user's level 2 offers an upgrade, which leads to the VIP
        // screen.
        clickInDialog("去升级"); // level 0 is below the other's 2
        next(details, VipActivity.class);

        server.setVip("13800000062", "2", "2030-01-01");
        logIn("13800000062");
        details.ll_add.performClick();
        confirmPrompt("我是做产品的小明");
        // With equal levels the request goes out carrying the typed reason.
        waitForToast("发送请求成功，等待对方验证");
        assertEquals("我是做产品的小明", EMContactManager.getInstance().getRequestReason("13800000063"));
        // Once a request has been sent, the same button opens the chat with that user instead of
        // prompting again.
        details.ll_add.performClick();
        assertEquals("13800000063", next(details, ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void nrDetailsShowWhatWasPublishedAndAddTheContact() throws Exception {
        logInAs("13800000071");
        String other = register("13800000072", "secret");
        // Map.of takes at most ten key-value pairs, so the twelve fields are gathered into a
        // HashMap in two steps.
        Map<String, String> nr = new HashMap<>(Map.of("memberId", other, "flag", "2", "title", "做难而正确的事",
                "name", "张工", "jig", "安徽", "age", "45", "zhiy", "工程师", "secDesc", "二十年机械设计"));
        nr.putAll(Map.of("gender", "男", "degrees", "硕士", "experience", "10年以上"));
        // Flag "2" publishes this entry through the secretary endpoint; the returned id opens it
        // via onItemNR.
        String id = post(AppConfig.request_fabu_mishu, nr);
        StudyActivity host = StudyTest.studyList();
        page(host.my_webview).onItemNR(id);
        NRDetails details = next(host, NRDetails.class);
        waitFor(() -> "张工".equals(text(details, R.id.tv_name)));
        // views and keys run in parallel: views[i] must show nr.get(keys[i]), e.g. tv_xl shows the
        // degrees value 硕士.
        int[] views = {R.id.tv_geyan, R.id.tv_sex, R.id.tv_age, R.id.tv_jiguan, R.id.tv_xl, R.id.tv_jy, R.id.tv_zy,
                R.id.tv_desc};
        String[] keys = {"title", "gender", "age", "jig", "degrees", "experience", "zhiy", "secDesc"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(nr.get(keys[i]), text(details, views[i]));
        }

        details.findViewById(R.id.ll_add).performClick();
        confirmPrompt("想请教设计问题");
        waitForToast("发送请求成功，等待对方验证");
        assertEquals("想请教设计问题", EMContactManager.getInstance().getRequestReason("13800000072"));
        details.findViewById(R.id.ll_add).performClick();
        assertEquals("13800000072", next(details, ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void secretaryDetailsBookBuyAndChat() throws Exception {
        UserInfo me = logInAs("13800000073");
        String other = register("13800000074", "secret");
        // Ten pairs fill Map.of exactly; degrees, the eleventh, is added afterwards.
        Map<String, String> ms = new HashMap<>(Map.of("memberId", other, "flag", "1", "title", "细心周到",
                "name", "王秘书", "age", "28", "zhiy", "行政", "address", "合肥", "daywage", "300.5",
                "secDesc", "五年行政经验", "gender", "女"));
        ms.put("degrees", "本科");
        String id = post(AppConfig.request_fabu_mishu, ms);
        // The same entry is published again under the logged-in user, giving a secretary of their
        // own.
        ms.put("memberId", me.getId());
        String mine = post(AppConfig.request_fabu_mishu, ms);
        StudyActivity host = StudyTest.studyList();

        // Mode 0 is booking: the buy button stays hidden, and a successful booking records the
        // secretary and the booker, then closes the screen.
        page(host.my_webview).onItemMiShu(id, 0);
        SecRetaryDetails book = next(host, SecRetaryDetails.class);
        waitFor(() -> "王秘书".equals(book.tv_name.getText().toString()));
        TextView[] views = {book.tv_gy, book.tv_age, book.tv_zhiye, book.tv_dz, book.tv_rixin, book.tv_desc, book.tv_sex,
                book.tv_xl};
        String[] keys = {"title", "age", "zhiy", "address", "daywage", "secDesc", "gender", "degrees"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(ms.get(keys[i]), views[i].getText().toString());
        }
        assertEquals(View.GONE, book.btn_buyms.getVisibility());
        book.btn_sumit.performClick();
        waitForToast("预定成功!");
        assertEquals(List.of(Map.of("secId", id, "memberId", me.getId())), server.items("yuding_mishu"));
        assertTrue(book.isFinishing());

        // Booking one's own secretary is refused with a toast, and the server still holds just the
        // one booking.
        page(host.my_webview).onItemMiShu(mine, 0);
        SecRetaryDetails own = next(host, SecRetaryDetails.class);
        waitFor(() -> own.btn_sumit.getVisibility() == View.VISIBLE);
        own.btn_sumit.performClick();
        assertEquals("亲,自己不能预定自己哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.items("yuding_mishu").size());

        // Mode 1 is buying: only the buy button shows, and the order screen opens while this
        // screen finishes.
        page(host.my_webview).onItemMiShu(id, 1);
        SecRetaryDetails buy = next(host, SecRetaryDetails.class);
        waitFor(() -> buy.btn_buyms.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buy.btn_sumit.getVisibility());
        buy.btn_buyms.performClick();
        SecRetaryOrderActivity order = next(buy, SecRetaryOrderActivity.class);
        // The day wage 300.5 reaches the order as the int 300, the fraction dropped.
        assertEquals(300, order.getIntent().getIntExtra("price", 0));
        assertEquals(id, order.getIntent().getStringExtra("msid"));
        assertEquals("王秘书", order.tv_name.getText().toString());
        assertTrue(buy.isFinishing());

        // Mode 2 is chatting: the first tap sends a friend request with a fixed reason, the second
        // opens the chat.
        page(host.my_webview).onItemMiShu(id, 2);
        SecRetaryDetails chat = next(host, SecRetaryDetails.class);
        waitFor(() -> chat.ll_chat.getVisibility() == View.VISIBLE);
        chat.ll_chat.performClick();
        waitForToast("发送请求成功，等待对方验证");
        assertEquals("加个好友呗", EMContactManager.getInstance().getRequestReason("13800000074"));
        chat.ll_chat.performClick();
        assertEquals("13800000074", next(chat, ChatActivity.class).getIntent().getStringExtra("userId"));
    }
}
