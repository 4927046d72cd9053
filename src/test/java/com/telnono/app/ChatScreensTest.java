/*
 * Drives three screens, each built directly with its intent against the per-test server: a
 * one-to-one chat, a user's profile with its report link, and the group search. A test logs in, or
 * only registers, with its own phone number. It then checks the toast for empty input before
 * filling anything, and reads the result either from the screen's list or text views or from what
 * reached the chat manager and the next started screen. Server replies arrive off the main thread,
 * so waitFor covers every value the server supplies.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.GroupSimpleDetailActivity;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.ChatActivity;
import com.telnono.app.activity.LoginActivity;
import com.telnono.app.activity.ReportActivity;
import com.telnono.app.activity.SoSoGroupActivity;
import com.telnono.app.activity.UserProfileActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** ChatActivity, UserProfileActivity (→ ReportActivity) and SoSoGroupActivity, each started directly. */
public class ChatScreensTest extends AppTestBase {

    /** Registers the user with that level and logs in through LoginActivity. */
    private void logIn(String name, String level) throws Exception {
        // The level and a far expiry date are set between registration and login, so the user
        // fetched at login already carries that level.
        register(name, "secret");
        server.setVip(name, level, "2030-01-01");
        StartTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, "secret");
    }

    @Test
    public void chatSendsATypedTextAndShowsTheConversation() throws Exception {
        // The chat manager is reached through a shared instance, so it is reset first; otherwise
        // messages sent before this test would spoil the counts below.
        EMChatManager.reset();
        logIn("13800000021", "0");
        Intent intent = new Intent().putExtra("userId", "123456");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Sending with the field empty must only toast: the sent list stays empty.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("消息内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(EMChatManager.getInstance().getSentMessages().isEmpty());

        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.findViewById(R.id.lv_chat);
        assertEquals(1, list.getAdapter().getCount());
        // A row shows the sender's login name, a full-width colon, then the text.
        assertEquals("13800000021：你好", list.getAdapter().getItem(0));
        List<EMMessage> messages = EMChatManager.getInstance().getConversation("123456").getAllMessages();
        assertEquals(1, messages.size());
        assertEquals(EMMessage.Type.TXT, messages.get(0).getType());
        assertEquals("你好", ((TextMessageBody) messages.get(0).getBody()).getMessage());

        // A second chat screen for the same user id rebuilds its list from the stored
        // conversation, so the message shows again without being sent twice.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("13800000021：你好", ((ListView) again.findViewById(R.id.lv_chat)).getAdapter().getItem(0));
    }

    @Test
    public void profileShowsTheUserAndReportsThem() throws Exception {
        register("13800000022", "secret");
        // The region and description saved here are what tv_dy and tv_desc must show; the nickname
        // comes from registration.
        post(AppConfig.request_save_userinfo,
                Map.of("id", "13800000022", "local", "合肥", "desc", "做外贸十年"));
        server.setVip("13800000022", "2", "2030-01-01");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("username", "13800000022")).setup().get();
        TextView name = profile.findViewById(R.id.tv_username);
        // The profile is fetched from the server asynchronously, so the nickname is awaited before
        // the other fields are read.
        waitFor(() -> "小明".equals(name.getText().toString()));
        assertEquals("互联网", ((TextView) profile.findViewById(R.id.tv_hy)).getText().toString());
        assertEquals("合肥", ((TextView) profile.findViewById(R.id.tv_dy)).getText().toString());
        // Level "2" on the server is shown as "V2".
        assertEquals("V2", ((TextView) profile.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("做外贸十年", ((TextView) profile.findViewById(R.id.tv_desc)).getText().toString());
        profile.findViewById(R.id.ll_report).performClick();
        // The report screen receives the profiled user's name.
        assertEquals("13800000022", next(profile, ReportActivity.class).username);

        // A number that was never registered ends in the no-such-user toast.
        Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("username", "13899999999")).setup();
        waitForToast("没有这个用户!");
    }

    @Test
    public void groupSearchListsTheGroupsWhoseNameHoldsTheKeyword() throws Exception {
        // Level "1" here is the value the group detail must receive later as its level.
        logIn("13800000023", "1");
        SoSoGroupActivity search = Robolectric.buildActivity(SoSoGroupActivity.class,
                new Intent().putExtra("type", "地区")).setup().get();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入群组名称!", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_name)).setText("创业");
        search.findViewById(R.id.btn_search).performClick();
        ListView list = search.findViewById(R.id.lv_group);
        // The server's search answers four groups whose names hold 创业; row 1 is checked by name
        // and then clicked.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("芜湖创业交流群01", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        GroupSimpleDetailActivity detail = next(search, GroupSimpleDetailActivity.class);
        // The clicked row's group id and name, and the user's level, are handed on to the detail
        // screen.
        assertEquals("1418372048013", detail.groupInfo.getGroupId());
        assertEquals("芜湖创业交流群01", detail.groupInfo.getGroupName());
        assertEquals("1", detail.level);
    }
}
