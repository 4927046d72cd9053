package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calreno.adnroid.base.activity.CameraActivity;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.easemob.applib.model.UserInfo;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.telnono.app.http.AppConfig;
import com.telnono.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Runs each test against a fresh server stand-in on the address of the setting qsh.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(URI.create(AppConfig.HN_URL).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen that this one started next, started the way the app starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Posts v=JSON to a server endpoint, as the app does, and returns the reply's data. */
    protected static String post(String url, Map<String, String> v) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("v=" + URLEncoder.encode(JSON.toJSONString(v), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JSON.parseObject(body).getString("data");
    }

    /** Registers a user on the server (code first, as the app does); returns its id. */
    protected static String register(String loginName, String password) throws Exception {
        String code = post(AppConfig.request_verification_code, Map.of("mobile", loginName));
        return JSON.parseObject(post(AppConfig.request_regsiter, Map.of("loginName", loginName, "passWord", password,
                "nickName", "小明", "vocation", "de0868f434064620b4cf8da7687b3e45", "pushPhone", "13900000000",
                "code", code)))
                .getString("id");
    }

    /**
     * Registers a user with a complete profile (region 合肥, 安徽) and logs it in as LoginActivity does: the stored
     * user and the chat stand-in.
     */
    protected static UserInfo logInAs(String loginName) throws Exception {
        String id = register(loginName, "secret");
        post(AppConfig.request_save_userinfo, Map.of("id", id, "nickName", "小明", "local", "合肥", "province", "安徽",
                "firm", "好牛公司", "vocation", "de0868f434064620b4cf8da7687b3e45", "phone", loginName, "desc", "做产品"));
        return logIn(loginName);
    }

    /** Logs a registered user in as LoginActivity does: the user from the server stored, the chat stand-in logged in. */
    protected static UserInfo logIn(String loginName) throws Exception {
        UserInfo user = JSON.parseObject(post(AppConfig.request_userInfoById, Map.of("phone", loginName)), UserInfo.class);
        AppContext.getInstance().saveUserInfo(user);
        DemoHXSDKHelper.getInstance().login(loginName, "secret", null);
        return user;
    }

    /** The first view that matches in the dialogs showing, the latest first (a wait dialog may come later). */
    protected static View inDialog(Predicate<View> match) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), match) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("not in a dialog");
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text in the dialog shown last (SelfAlertView, SelfOptionMenuView ...). */
    protected static void clickInDialog(String text) {
        inDialog(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG of one colour, as a camera writes it. */
    protected static byte[] jpeg(Color colour) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Picks 程序相机拍照 in the open photo menu and plays the device camera under the app's CameraActivity. */
    protected static byte[] takePhoto(Activity screen) throws Exception {
        clickInDialog("程序相机拍照");
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(65538, started.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] photo = jpeg(Color.RED);
        Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(started.intent, shadowOf(camera).getResultCode(), null);
        return photo;
    }

    /** Picks 相册 in the open photo menu and plays the gallery: a picture in the device's pictures. */
    protected static byte[] pickFromGallery(Activity screen) throws Exception {
        byte[] photo = jpeg(Color.BLUE);
        File picture = File.createTempFile("gallery", ".jpg");
        picture.deleteOnExit();
        Files.write(picture.toPath(), photo);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        clickInDialog("相册");
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(65537, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        return photo;
    }

    /**
     * Taps submit and holds the main looper until the pictures' uploads have all replied, so that their replies
     * run together before the screen's own messages (as on a busy phone).
     */
    protected void submitWithUploads(View submit, int uploads) throws InterruptedException {
        int before = server.items("upLoadImage").size();
        submit.performClick();
        long end = System.currentTimeMillis() + 30000;
        while (server.items("upLoadImage").size() < before + uploads && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
    }

    /**
     * The first slot's photo is left empty, which the server refuses, while the second slot's upload succeeds:
     * nothing is sent, and the next submit must count and send its own pictures only.
     */
    protected void failOneOfTwoUploads(Activity screen, int submit, int failing, int succeeding) throws Exception {
        screen.findViewById(failing).performClick();
        takePhoto(screen);
        Files.write(new File((String) screen.getClass().getField("currImagePath").get(screen)).toPath(), new byte[0]);
        screen.findViewById(succeeding).performClick();
        pickFromGallery(screen);
        submitWithUploads(screen.findViewById(submit), 1);
        waitForToast("发布失败！");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    /** A swipe down on the layout ends in its refresh listener (no public call triggers it). */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The device's gallery for tests: every image row's DATA column is {@link #path}. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
