/*
 * Walks the account flows end to end through the app's activities and the server held by the base
 * class: registering and logging in, resetting a password, the user center and every row it opens,
 * logging out and restarting, editing the profile, changing the avatar from the gallery or the
 * camera, and the account info screen. Tests seed the server with register or logInAs and drive
 * screens by clicks and text. They wait with waitFor or waitForToast for asynchronous replies,
 * then check the screens, the stored user, the server's record, and push and chat state. The user
 * center is reached from a fresh MainActivity kept in main, which later steps reuse.
 */
package com.telnono.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.utils.UserUtils;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.AccountInfo;
import com.telnono.app.activity.AppStart;
import com.telnono.app.activity.CasCadeActivity;
import com.telnono.app.activity.CustomerServiceActivity;
import com.telnono.app.activity.DetailsActivity;
import com.telnono.app.activity.HYActivity;
import com.telnono.app.activity.JoinActivity;
import com.telnono.app.activity.LoginActivity;
import com.telnono.app.activity.MainActivity;
import com.telnono.app.activity.MyMSActivity;
import com.telnono.app.activity.MyTwoCodeActivity;
import com.telnono.app.activity.OnlineRechargeActivity;
import com.telnono.app.activity.RegisteredActivity;
import com.telnono.app.activity.ServiceAgreementActivity;
import com.telnono.app.activity.SetActivity;
import com.telnono.app.activity.ShareActivity;
import com.telnono.app.activity.SubmissionActivity;
import com.telnono.app.activity.UpdatePwdActivity;
import com.telnono.app.activity.UserCenterActivity;
import com.telnono.app.activity.UserInfoActivity;
import com.telnono.app.activity.VipActivity;
import com.telnono.app.http.AppConfig;
import com.telnono.app.storage.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import calreno.adnroid.base.activity.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** Account: register, password, user center, log out, profile, avatar, account info. */
public class AccountTest extends AppTestBase {
    private static final String NAME = "13800000031";
    /**
     * Set by userCenter, so later steps can open 我的 again or check that main finished on log out.
     */
    private MainActivity main;

    /** MainActivity's 我的. */
    private UserCenterActivity userCenter() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        return next(main, UserCenterActivity.class);
    }

    /** 我的 → 个人资料. */
    private UserInfoActivity userInfo() {
        UserCenterActivity center = userCenter();
        center.ll_userinfo.performClick();
        return next(center, UserInfoActivity.class);
    }

    /** Picks row i of the list (HYActivity's industries) once it is filled. */
    private static void pick(ListView list, int i) {
        // Rows arrive asynchronously, so the click waits until row i exists; idling afterwards
        // lets the choice reach the screen that opened the list.
        waitFor(() -> list.getCount() > i);
        list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerFromLoginThenLogIn() throws Exception {
        // NAME is registered first so that a code request for it is refused as already taken.
        register(NAME, "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tv_register.performClick();
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        reg.findViewById(R.id.ll_fw).performClick();
        next(reg, ServiceAgreementActivity.class);
        reg.et_username.setText(NAME);
        reg.btn_send_verification_code.performClick();
        waitForToast("该手机号已注册");
        reg.et_username.setText("13800000032");
        reg.btn_send_verification_code.performClick();
        // code is filled once the server answers the request; the form must echo it back.
        waitFor(() -> reg.code != null);
        reg.et_hy.performClick();
        HYActivity hy = next(reg, HYActivity.class);
        pick(hy.lv_hy, 1);
        assertTrue(hy.isFinishing());
        assertEquals("金融", reg.et_hy.getText().toString());
        reg.et_nickname.setText("小红");
        reg.et_pwd.setText("pass12");
        reg.et_pwd_two.setText("pass12");
        // NAME as referrer; the server stores it as pushPhone.
        reg.et_tuijianren.setText(NAME);
        reg.et_verification_code.setText(reg.code);
        // The terms checkbox is checked before the code, so this submit fails on the checkbox even
        // though the code is right.
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("请勾选服务条款!", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.my_checkBox).performClick();
        // A code with an extra digit fails the code check.
        reg.et_verification_code.setText(reg.code + "1");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        reg.et_verification_code.setText(reg.code);
        reg.findViewById(R.id.btn_reg).performClick();
        waitForToast("注册成功!");
        assertTrue(reg.isFinishing());
        Map<String, String> user = server.user("13800000032");
        // A new account starts at level 0 with the picked industry and the referrer.
        assertEquals("0", user.get("level"));
        assertEquals("金融", user.get("vocation"));
        assertEquals(NAME, user.get("pushPhone"));
        StartTest.logIn(login, "13800000032", "pass12");
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        register(NAME, "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tv_forget.performClick();
        UpdatePwdActivity pwd = next(login, UpdatePwdActivity.class);
        assertEquals("找回密码", pwd.tv_title.getText().toString());
        pwd.et_username.setText(NAME);
        pwd.btn_send_verification_code.performClick();
        waitFor(() -> pwd.code != null);
        pwd.et_verification_code.setText(pwd.code);
        // Five characters is rejected: the rule needs more than 5 and fewer than 32; newpass has
        // 7.
        pwd.et_pwd.setText("12345");
        pwd.btn_reg.performClick();
        assertEquals("密码必须大于5位小于32位!", ShadowToast.getTextOfLatestToast());
        pwd.et_pwd.setText("newpass");
        pwd.btn_reg.performClick();
        waitForToast("修改成功!");
        assertTrue(pwd.isFinishing());
        // On the same login screen the old password must now fail.
        login.et_username.setText(NAME);
        login.et_password.setText("oldpass");
        login.btn_login.performClick();
        waitForToast("用户名或密码错误");
        StartTest.logIn(login, NAME, "newpass");
    }

    @Test
    public void userCenterShowsTheRefreshedUserAndOpensItsRows() throws Exception {
        // The returned id is embedded in the user center's row URLs below.
        String id = register(NAME, "secret");
        logIn(NAME);
        // Level and expiry change on the server after login, so the wait checks that the center
        // fetches them.
        server.setVip(NAME, "2", "2030-01-01");
        UserCenterActivity center = userCenter();
        waitFor(() -> "v2".equals(center.tv_level.getText().toString())
                && "2030-01-01到期".equals(center.tv_vip_time.getText().toString()));
        assertEquals(View.VISIBLE, center.tv_vip_time.getVisibility());
        assertEquals("小明", center.tv_username.getText().toString());
        assertEquals("续费会员", center.tv_huiyuan.getText().toString());
        // tv_wws is shown until the profile fields posted near the end exist; meanwhile the
        // membership button opens a dialog whose 去完善 choice leads to the profile.
        assertEquals(View.VISIBLE, center.tv_wws.getVisibility());
        center.tv_huiyuan.performClick();
        clickInDialog("去完善");
        next(center, UserInfoActivity.class);

        String me = AppConfig.HN_URL + "shop/member/";
        // Each row gives the view clicked, the activity expected, and the title and url extras;
        // null means no such extra, as getStringExtra returns null for a missing key.
        Object[][] rows = {
                {R.id.ll_userinfo, UserInfoActivity.class, null, null},
                {R.id.ll_jm, JoinActivity.class, null, null},
                {R.id.rl_my_mishu, MyMSActivity.class, null, null},
                {R.id.rl_submission, SubmissionActivity.class, null, null},
                {R.id.rl_kefu, CustomerServiceActivity.class, null, null},
                {R.id.rl_twocode, MyTwoCodeActivity.class, null, null},
                {R.id.rl_accout, AccountInfo.class, null, null},
                {R.id.rl_set, SetActivity.class, null, null},
                {R.id.rl_share, ShareActivity.class, null, null},
                {R.id.rl_my_fabu, DetailsActivity.class, "我的发布",
                        me + "getMemeberfb.ajax?userId=" + id + "&flag=info&page=1"},
                {R.id.rl_my_juhui, DetailsActivity.class, "我的聚会",
                        me + "getMemberParty.ajax?userId=" + id + "&page=1"},
                {R.id.rl_submission_record, DetailsActivity.class, "投稿记录", AppConfig.request_tougao_list + id},
                {R.id.rl_tuijian, DetailsActivity.class, "我的推荐",
                        me + "getJoin.html?pushPhone=" + NAME + "&flag=join&page=1"},
                {R.id.rl_yhq, DetailsActivity.class, "我的优惠券", AppConfig.request_yhq + "memberId=" + id},
                {R.id.rl_system_info, DetailsActivity.class, "我的信息",
                        me + "getSysMessage.html?memberId=" + id + "&os=2"},
        };
        for (Object[] row : rows) {
            center.findViewById((Integer) row[0]).performClick();
            // peek leaves the intent in place so that next can still take it.
            Intent intent = shadowOf(center).peekNextStartedActivity();
            assertEquals(row[2], intent.getStringExtra("title"));
            assertEquals(row[3], intent.getStringExtra("url"));
            next(center, ((Class<?>) row[1]).asSubclass(Activity.class));
        }

        // With these profile fields posted, a reopened center hides tv_wws and the membership
        // button opens the VIP screen instead of the dialog.
        post(AppConfig.request_save_userinfo, Map.of("id", id, "local", "合肥", "firm", "好牛公司", "phone", NAME,
                "desc", "做产品"));
        main.findViewById(R.id.tv_my).performClick();
        UserCenterActivity again = next(main, UserCenterActivity.class);
        waitFor(() -> again.tv_wws.getVisibility() == View.GONE);
        again.tv_huiyuan.performClick();
        next(again, VipActivity.class);
    }

    @Test
    public void logOutGoesToLoginNowAndOnTheNextStart() throws Exception {
        register(NAME, "secret");
        logIn(NAME);
        Preference.saveBoolPreferences(RuntimeEnvironment.getApplication(), "first_open", true);
        server.setVip(NAME, "1", "2030-01-01");
        UserCenterActivity center = userCenter();
        // the center's refresh and VIP expiry (level 1 from the server) are in before logging out
        waitFor(() -> "v1".equals(center.tv_level.getText().toString())
                && center.tv_vip_time.getText().toString().startsWith("2030-01-01"));
        center.rl_logout.performClick();
        clickInDialog("确定");
        // Log out clears the chat login and the stored login name, closes the center, and main
        // starts the login screen and finishes.
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        assertNull(AppContext.getInstance().getUserInfo().getLoginName());
        assertTrue(center.isFinishing());
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // Three simulated seconds of main-looper time, then a wait until the start screen has
        // launched something; with no user stored, it must be the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        next(start, LoginActivity.class);
    }

    @Test
    public void profileIsEditedAndSaved() throws Exception {
        logInAs(NAME);
        UserInfoActivity info = userInfo();
        assertEquals("合肥", info.et_address.getText().toString());
        assertEquals("互联网", info.et_hy_name.getText().toString());
        // Fields stay read-only until tv_update is clicked, which also shows the submit button.
        assertFalse(info.et_name.isFocusable());
        info.tv_update.performClick();
        assertTrue(info.et_name.isFocusable());
        assertEquals(View.VISIBLE, info.tv_submit.getVisibility());
        info.et_address.performClick();
        CasCadeActivity region = next(info, CasCadeActivity.class);
        // Province row 0, then city row 2 once the city list has loaded; the city goes into the
        // address field.
        region.lv_area.performItemClick(null, 0, 0);
        waitFor(() -> "朝阳".equals(region.lv_area.getItemAtPosition(2)));
        pick(region.lv_area, 2);
        assertEquals("朝阳", info.et_address.getText().toString());
        info.ll_hy.performClick();
        pick(next(info, HYActivity.class).lv_hy, 2);
        assertEquals("教育", info.et_hy_name.getText().toString());
        info.et_name.setText("小刚");
        info.et_phone.setText("1390000");
        info.tv_submit.performClick();
        // A seven-digit phone is rejected; the eleven-digit one passes.
        assertEquals("请填写正确的手机号码!", ShadowToast.getTextOfLatestToast());
        info.et_phone.setText("13900000009");
        info.tv_submit.performClick();
        waitForToast("保存成功");
        assertTrue(info.isFinishing());
        Map<String, String> user = server.user(NAME);
        // The server assigns the industry id; the stored user, the JPush tags and the server
        // record must all agree with it.
        String educationId = user.get("vocationId");
        assertEquals(List.of("小刚", "朝阳", "北京", "教育", "13900000009"),
                Stream.of("nickName", "local", "province", "vocation", "phone").map(user::get).toList());
        assertEquals(educationId, AppContext.getInstance().getUserInfo().getVocationId());
        assertEquals("教育", AppContext.getInstance().getUserInfo().getVocation());
        // The push alias is the login name; the tags are the city, the industry id and the
        // province.
        assertEquals(NAME, JPushInterface.getAlias());
        assertEquals(Set.of("朝阳", educationId, "北京"), JPushInterface.getTags());
        // The chat-side nickname updates asynchronously, hence the wait.
        waitFor(() -> "小刚".equals(UserUtils.getUserInfo(NAME).getNick()));
    }

    private static void writePhoto(File file) throws Exception {
        // getAbsoluteFile comes first, so a relative path still has a parent directory to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
        logInAs(NAME);
        // A second account, added as NAME's contact, receives the update message; the chat manager
        // is reset before the avatar flows.
        register("13800000033", "secret");
        EMContactManager.getInstance().addContact("13800000033", "");
        EMChatManager.reset();
        UserInfoActivity info = userInfo();

        info.iv_my_face.performClick();
        clickInDialog("相册");
        Intent pickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        writePhoto(picked);
        Gallery.path = picked.getPath();
        // Registers Gallery for authority media, so the picked content URI resolves through
        // Gallery.path to the file written above.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the file itself, not on the content URI.
        assertEquals(Uri.fromFile(picked), crop.getData());
        byte[] original = Files.readAllBytes(picked.toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Receiving the crop result leaves the gallery file's bytes unchanged.
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));

        info.iv_my_face.performClick();
        clickInDialog("程序相机拍照");
        Intent toCamera = shadowOf(info).getNextStartedActivityForResult().intent;
        // Built from the profile's intent; it asks in turn for a capture whose output path must
        // equal the imgPath extra.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(toCamera.getStringExtra("imgPath")).getAbsoluteFile(), photo);
        writePhoto(photo);
        // A successful capture makes the camera screen return RESULT_OK, which is then handed back
        // to the profile.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(info).receiveResult(toCamera, Activity.RESULT_OK, null);
        crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(new File(toCamera.getStringExtra("imgPath"))), crop.getData());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        clickInDialog("立即上传");
        waitForToast("修改成功!");

        String url = server.user(NAME).get("picUrl");
        assertEquals(url, AppContext.getInstance().getUserInfo().getPicUrl());
        // The URL stored on the server and locally serves the same bytes as the photo file now on
        // disk.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(url).openStream().readAllBytes());
        waitFor(() -> UserUtils.getUserInfo(NAME).getAvatar() != null
                && !EMChatManager.getInstance().getSentMessages().isEmpty());
        // The contact receives a one-to-one command message with action update.
        EMMessage update = EMChatManager.getInstance().getSentMessages().get(0);
        assertEquals("13800000033", update.getTo());
        assertEquals(EMMessage.ChatType.Chat, update.getChatType());
        assertEquals("update", ((CmdMessageBody) update.getBody()).getAction());
        photo.delete();
    }

    @Test
    public void accountInfoShowsTheLoginNameAndOpensRechargeAndRecord() throws Exception {
        String id = register(NAME, "secret");
        logIn(NAME);
        UserCenterActivity center = userCenter();
        center.rl_accout.performClick();
        AccountInfo account = next(center, AccountInfo.class);
        assertEquals(NAME, account.tv_loginname.getText().toString());
        account.rl_chongzhi.performClick();
        next(account, OnlineRechargeActivity.class);
        account.rl_xiaofeijilu.performClick();
        Intent record = shadowOf(account).peekNextStartedActivity();
        // The consumption record opens the details screen with this user id's record URL and its
        // title.
        assertEquals(AppConfig.request_xiaofei_list + id, record.getStringExtra("url"));
        assertEquals("消费记录", record.getStringExtra("title"));
        next(account, DetailsActivity.class);
    }
}
