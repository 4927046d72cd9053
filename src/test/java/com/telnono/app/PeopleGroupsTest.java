/*
 * Tests the people, group, add-contact and customer-service screens that MainActivity's buttons
 * open, run against the test server. Each test logs in through home and seeds users with
 * registerUsers, which requests a code, registers, then saves one profile key. It opens screens by
 * clicking a view and taking the activity that was started next. Lists load asynchronously, so
 * counts are polled with waitFor, and paging is driven by scrollToEnd's touch drags rather than by
 * calling the loader. Assertions reach into activity fields such as my_adpater, tv_group_title and
 * url directly.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.GroupSimpleDetailActivity;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.AddContactActivity;
import com.telnono.app.activity.AddUserActivity;
import com.telnono.app.activity.ChatActivity;
import com.telnono.app.activity.CustomerServiceActivity;
import com.telnono.app.activity.HYActivity;
import com.telnono.app.activity.MainActivity;
import com.telnono.app.activity.ProvinceActivity;
import com.telnono.app.activity.PublicGroupsActivity;
import com.telnono.app.activity.SoSoGroupActivity;
import com.telnono.app.activity.UserActivity;
import com.telnono.app.activity.UserCenterActivity;
import com.telnono.app.activity.UserProfileActivity;
import com.telnono.app.activity.VipActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Issue 6 from MainActivity's buttons: provinces, people by region and industry, groups, add a contact, 客服. */
public class PeopleGroupsTest extends AppTestBase {

    /** Logs in a user of 合肥 with that level and opens the home screen. */
    private MainActivity home(String me, String level) throws Exception {
        // setVip runs after logInAs and before logIn, so the level is already on the server when
        // logIn runs.
        logInAs(me);
        server.setVip(me, level, "2030-01-01");
        logIn(me);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the view in from and returns the activity that click started, as found by next.
     */
    private static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        return next(from, type);
    }

    /** Registers users 1390000NNNN (nickname 用户N) on the server, each with that profile key set. */
    private static void registerUsers(int from, int count, String key, String value) throws Exception {
        for (int i = from; i < from + count; i++) {
            // The arithmetic stays in long: i = 20 gives login name 13900000020 and nickname 用户20.
            String name = String.valueOf(13900000000L + i);
            // The code the server returns is fed straight into registration, so no step waits for
            // an SMS.
            String code = post(AppConfig.request_verification_code, Map.of("mobile", name));
            post(AppConfig.request_regsiter, Map.of("loginName", name, "passWord", "secret", "nickName", "用户" + i,
                    "code", code));
            // The profile is saved under id = login name, and only the given key is set.
            post(AppConfig.request_save_userinfo, Map.of("id", name, key, value));
        }
    }

    /** Drags the list up slowly (no fling), as a finger does: once, and on until its last row shows. */
    private static void scrollToEnd(AbsListView list) {
        // n == 0 forces at least one drag even when every row already shows; after that, dragging
        // stops at ten drags or once the last row is visible.
        for (int n = 0; n == 0 || n < 10 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            // The finger starts 5 px above the bottom and moves y/10 per step, reaching y = 0 on
            // step 10; at height 800, that is 795 px in steps of 79.5 px. Moves are 100 ms apart
            // and the release comes at 2 s, which keeps the velocity low enough that the list does
            // not fling.
            float y = list.getHeight() - 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 5, 0));
            // Idling one second of looper time lets the scroll settle and any posted load-more run
            // before the loop checks the last visible row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void search(AddContactActivity add, String phone, String nickName) {
        ((EditText) add.findViewById(R.id.edit_note)).setText(phone);
        add.findViewById(R.id.search).performClick();
        // The search answer arrives asynchronously, so the test polls for the nickname in the
        // result row.
        waitFor(() -> nickName.equals(text(add, R.id.name)));
    }

    /** 添加, then 确定 in the reason prompt. */
    private static void asksAReasonAndAdds(AddContactActivity add) {
        add.findViewById(R.id.indicator).performClick();
        // Confirms the reason prompt that the add button opens.
        clickInDialog("确定");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void provincesThenPeopleOfARegionTenAPage() throws Exception {
        MainActivity main = home("13800000061", "0");
        // With the home user also in 合肥, the region has 12 people: the first page shows 10, and
        // one scroll brings the other 2. The single 芜湖 user is checked after switching cities.
        registerUsers(1, 11, "local", "合肥");
        registerUsers(20, 1, "local", "芜湖");
        ProvinceActivity provinces = open(main, R.id.tv_renmai, ProvinceActivity.class);
        View anhui = provinces.getWindow().getDecorView().findViewWithTag("安徽");
        // A province view's grandparent is its letter section, and child 1 of each section holds
        // the header letter.
        ViewGroup section = (ViewGroup) anhui.getParent().getParent();
        assertEquals("A", ((TextView) section.getChildAt(1)).getText().toString().trim());
        ViewGroup sections = (ViewGroup) section.getParent();
        String last = "";
        for (int i = 0; i < sections.getChildCount(); i++) {
            String head = ((TextView) ((ViewGroup) sections.getChildAt(i)).getChildAt(1)).getText().toString().trim();
            // Each header must be one letter and strictly greater than the previous one, so the
            // sections are in ascending order with no letter repeated.
            assertTrue(head, head.length() == 1 && head.compareTo(last) > 0);
            last = head;
        }
        anhui.performClick();
        AddUserActivity people = next(provinces, AddUserActivity.class);
        // The people screen is opened for the region query, not the industry one.
        assertEquals(AppConfig.request_diqu, people.url);
        assertEquals(6, ((GridView) people.findViewById(R.id.grid)).getAdapter().getCount());
        waitFor(() -> people.my_adpater.getCount() == 10);
        assertEquals("合肥", people.tv_group_title.getText().toString());
        scrollToEnd(people.my_list);
        waitFor(() -> people.my_adpater.getCount() == 12);

        // Choosing grid item 1 switches to 芜湖, where only one user was seeded, so the list drops
        // to one row.
        shadowOf((GridView) people.findViewById(R.id.grid)).performItemClick(1);
        waitFor(() -> people.my_adpater.getCount() == 1);
        assertEquals("芜湖", people.tv_group_title.getText().toString());
        shadowOf(people.my_list).performItemClick(1);
        // The profile screen receives the row's login name as its username extra.
        assertEquals("13900000020", next(people, UserProfileActivity.class).getIntent().getStringExtra("username"));

        // The provinces screen is still alive, so a second province can be opened from it; 西藏
        // opens on 拉萨 with three grid entries.
        provinces.getWindow().getDecorView().findViewWithTag("西藏").performClick();
        AddUserActivity tibet = next(provinces, AddUserActivity.class);
        waitFor(() -> "拉萨".equals(tibet.tv_group_title.getText().toString()));
        assertEquals(3, ((GridView) tibet.findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void peopleOfAnIndustryArePaged() throws Exception {
        MainActivity main = home("13800000062", "0");
        // All eleven seeded users share one vocation value; the industry at row 1 lists them as
        // ten and then one.
        registerUsers(1, 11, "vocation", "81d20687be3f4feea003104793ceda17");
        HYActivity industries = open(main, R.id.tv_hangye, HYActivity.class);
        // The industry list is loaded from the server, so its row count is polled.
        waitFor(() -> industries.lv_hy.getAdapter().getCount() == 6);
        shadowOf(industries.lv_hy).performItemClick(1);
        UserActivity people = next(industries, UserActivity.class);
        assertEquals("金融", people.tv_title.getText().toString());
        waitFor(() -> people.my_adpater.getCount() == 10);
        // Offline a load-more only tells so; back online the next one loads.
        ConnectivityManager manager = (ConnectivityManager) people.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network, the app's connectivity check fails, so the load-more only shows
        // the check_network toast. Restoring the saved NetworkInfo lets the next drag load the
        // eleventh user.
        shadowOf(manager).setActiveNetworkInfo(null);
        scrollToEnd(people.my_list);
        assertEquals(people.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(connected);
        scrollToEnd(people.my_list);
        waitFor(() -> people.my_adpater.getCount() == 11);
        // Position 11 opens the last seeded user, 13900000011.
        shadowOf(people.my_list).performItemClick(11);
        assertEquals("13900000011", next(people, UserProfileActivity.class).getIntent().getStringExtra("username"));
    }

    @Test
    public void groupsOfARegionArePagedReloadedAndJoined() throws Exception {
        MainActivity main = home("13800000063", "2");
        ProvinceActivity provinces = open(main, R.id.tv_group, ProvinceActivity.class);
        provinces.getWindow().getDecorView().findViewWithTag("安徽").performClick();
        PublicGroupsActivity groups = next(provinces, PublicGroupsActivity.class);
        ListView list = groups.findViewById(R.id.list);
        // rows: the groups, GroupAdapter's footer row and the list's footer view
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("合肥", text(groups, R.id.tv_group_title));
        assertEquals("合肥创业交流群", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText());
        scrollToEnd(list);
        // Counting both footers, 14 rows means the second page added two groups to the first ten.
        waitFor(() -> list.getAdapter().getCount() == 14);

        // a swipe down ends in the layout's refresh listener
        SwipeRefreshLayout swipe = groups.findViewById(R.id.swipe_layout);
        swipe(swipe);
        // The refresh reloads from the first page, so the count falls back to 12.
        waitFor(() -> list.getAdapter().getCount() == 12);

        shadowOf((GridView) groups.findViewById(R.id.grid)).performItemClick(1);
        // Four rows are two 芜湖 groups plus the two footers.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("芜湖", text(groups, R.id.tv_group_title));
        shadowOf(list).performItemClick(1);
        GroupSimpleDetailActivity detail = next(groups, GroupSimpleDetailActivity.class);
        assertEquals("芜湖互联网群02", detail.nameView.getText().toString());
        assertEquals("2", detail.level);
        detail.joinButton.performClick();
        assertEquals("加入群组成功", ShadowToast.getTextOfLatestToast());
        // A successful join also records the group id in the chat SDK's joined-group set.
        assertTrue(EMGroupManager.getInstance().getJoinedGroupIds().contains("1418372048014"));

        groups.findViewById(R.id.btn_search).performClick();
        // Search from this screen is opened with type 地区.
        assertEquals("地区", next(groups, SoSoGroupActivity.class).getIntent().getStringExtra("type"));

        // Without the server the region's list can't load: the screen says so.
        server.stop();
        provinces.getWindow().getDecorView().findViewWithTag("安徽").performClick();
        next(provinces, PublicGroupsActivity.class);
        waitForToast("网络连接异常!");
    }

    @Test
    public void addAContactAfterTheChecks() throws Exception {
        MainActivity main = home("13800000064", "1");
        registerUsers(1, 1, "desc", "做外贸");
        registerUsers(2, 1, "desc", "做外贸");
        server.setVip("13900000002", "2", "2030-01-01");
        AddContactActivity add = open(main, R.id.tv_add_friend, AddContactActivity.class);
        add.findViewById(R.id.search).performClick();
        // An empty search is answered with an alert dialog, while an unknown number gets a toast.
        assertEquals("请输入用户名", next(add, AlertDialog.class).messageView.getText().toString());
        ((EditText) add.findViewById(R.id.edit_note)).setText("13999999999");
        add.findViewById(R.id.search).performClick();
        waitForToast("没有这个用户,请检查你输入的号码!");

        search(add, "13800000064", "小明");
        asksAReasonAndAdds(add);
        // Adding yourself is refused after the reason prompt.
        assertEquals("不能添加自己为好友", next(add, AlertDialog.class).messageView.getText().toString());
        search(add, "13900000002", "用户2");
        asksAReasonAndAdds(add);
        // The caller is at level 1 and 13900000002 was set to level 2; that add ends in a dialog
        // whose 去升级 button opens VipActivity and finishes the add screen.
        clickInDialog("去升级");
        next(add, VipActivity.class);
        assertTrue(add.isFinishing());

        // The first add screen has finished, so a fresh one is opened from main.
        AddContactActivity again = open(main, R.id.tv_add_friend, AddContactActivity.class);
        search(again, "13900000001", "用户1");
        asksAReasonAndAdds(again);
        waitForToast("发送请求成功，等待对方验证");
        // After the request, the user is in the contact list, so adding again is refused. Once the
        // user is blacklisted, the refusal message changes.
        assertTrue(DemoHXSDKHelper.getInstance().getContactList().containsKey("13900000001"));
        asksAReasonAndAdds(again);
        assertEquals("此用户已是你的好友", next(again, AlertDialog.class).messageView.getText().toString());
        EMContactManager.getInstance().addUserToBlackList("13900000001");
        asksAReasonAndAdds(again);
        assertEquals("此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可",
                next(again, AlertDialog.class).messageView.getText().toString());
    }

    @Test
    public void customerServiceOpensAChatWithTheChosenEntry() throws Exception {
        MainActivity main = home("13800000065", "0");
        UserCenterActivity center = open(main, R.id.tv_my, UserCenterActivity.class);
        CustomerServiceActivity service = open(center, R.id.rl_kefu, CustomerServiceActivity.class);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < service.my_listview.getAdapter().getCount(); i++) {
            View row = service.my_listview.getAdapter().getView(i, null, service.my_listview);
            names.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(' ');
        }
        assertEquals("示例商城客服1号 示例商城客服2号 示例商城客服3号 示例商城客服4号 示例商城客服5号 ", names.toString());
        shadowOf(service.my_listview).performItemClick(2);
        // Row 2 opens a chat with that entry's id as the userId extra.
        assertEquals("22222222", next(service, ChatActivity.class).getIntent().getStringExtra("userId"));
    }
}
