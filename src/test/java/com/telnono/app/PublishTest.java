/*
 * Tests publishing from SeekFragment's 发布 button, which first checks the profile and then opens
 * the screen for the tapped label. It also covers MainActivity's tv_fabu, which opens
 * ReleaseActivity, and ReleasesActivity. fill writes "1", "2", … into the form's edit fields in
 * layout order, so each stored server field is checked against the position of its edit field.
 * Pictures go through the base helpers takePhoto, pickFromGallery, failOneOfTwoUploads and
 * submitWithUploads, and stored image URLs are downloaded and compared byte for byte. Published
 * items are read back from the server's "fabu" and "fabu_mishu" lists.
 */
package com.telnono.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.MainActivity;
import com.telnono.app.activity.ReleaseActivity;
import com.telnono.app.activity.ReleaseJHActivity;
import com.telnono.app.activity.ReleaseLDActivity;
import com.telnono.app.activity.ReleaseMSActivity;
import com.telnono.app.activity.ReleaseNRActivity;
import com.telnono.app.activity.ReleaseProductActivity;
import com.telnono.app.activity.ReleaseQDActivity;
import com.telnono.app.activity.ReleaseQZActivity;
import com.telnono.app.activity.ReleaseZRActivity;
import com.telnono.app.activity.ReleaseZYActivity;
import com.telnono.app.activity.ReleasesActivity;
import com.telnono.app.activity.SecRetaryDetails;
import com.telnono.app.activity.SecRetaryOrderActivity;
import com.telnono.app.activity.StudyActivity;
import com.telnono.app.activity.UserInfoActivity;
import com.telnono.app.fragment.SeekFragment;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 发布: from SeekFragment's 发布 (profile gate, one screen per title) and MainActivity's 发布; pictures. */
public class PublishTest extends AppTestBase {
    /**
     * Indexed by seek label position, in step with SeekTest.PIDS and LABELS. Labels 2 and 3 both
     * open ReleaseZRActivity and are told apart by the "type" extra.
     */
    private static final Class<?>[] SCREENS = {ReleaseProductActivity.class, ReleaseQDActivity.class,
            ReleaseZRActivity.class, ReleaseZRActivity.class, ReleaseQZActivity.class, ReleaseZYActivity.class,
            ReleaseNRActivity.class, ReleaseMSActivity.class, ReleaseJHActivity.class, ReleaseLDActivity.class};

    private static void idle() {
        // Runs every task queued on the main looper, such as posted activity starts and spinner
        // selection callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edit fields of a screen, in layout order. */
    private static List<EditText> fields(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        // Walks depth first in pre-order, so fields come out in layout order; for a view that is
        // not a ViewGroup, the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Fills field k with "k+1" (digits suit the number fields). */
    private static List<EditText> fill(Activity screen) {
        List<EditText> fields = fields(screen.getWindow().getDecorView(), new ArrayList<>());
        for (int k = 0; k < fields.size(); k++) {
            // A five-field form gets "1" to "5", which is why the content key, the fifth field, is
            // later expected to hold "5".
            fields.get(k).setText(String.valueOf(k + 1));
        }
        return fields;
    }

    /** Taps the label of the seek page, then 发布. */
    private static void tapPublish(SeekFragment seek, int label) {
        SeekTest.tapLabel(seek, label);
        seek.ll_fabu.performClick();
        // Idling after the click lets the started activity be recorded before next looks for it.
        idle();
    }

    private static <T extends Activity> T open(MainActivity main, SeekFragment seek, int label, Class<T> type) {
        tapPublish(seek, label);
        return next(main, type);
    }

    /** Submits and waits until the screen has published and closed. */
    private static void submitted(Activity screen) {
        screen.findViewById(R.id.btn_sumit).performClick();
        // Publishing waits on the server, so the screen's finish is polled.
        waitFor(screen::isFinishing);
    }

    /** Taps a picture slot, which opens the 照片来源 menu. */
    private static Activity tap(Activity screen, int slot) {
        screen.findViewById(slot).performClick();
        return screen;
    }

    static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream after readAllBytes has read the whole body.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void publishAsksForTheProfileFirstThenOpensTheScreenOfTheTitle() throws Exception {
        String id = register("13800000051", "secret");
        logIn("13800000051");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekFragment seek = SeekTest.openSeek(main);
        tapPublish(seek, 0);
        // With the profile incomplete, no screen starts; a dialog offers 去完善, which opens
        // UserInfoActivity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        clickInDialog("去完善");
        next(main, UserInfoActivity.class);

        post(AppConfig.request_save_userinfo, Map.of("id", id, "local", "合肥", "province", "安徽", "firm", "好牛公司",
                "vocation", "de0868f434064620b4cf8da7687b3e45", "phone", "13800000051", "desc", "做产品"));
        // Logging in again after the profile is saved is what lets the gate pass below.
        logIn("13800000051");
        for (int i = 0; i < 10; i++) {
            tapPublish(seek, i);
            // getNextStartedActivity takes the intent off the queue, so each pass checks only the
            // screen it just opened.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
            assertEquals(SeekTest.PIDS[i], intent.getStringExtra("pid"));
            if (i == 2 || i == 3) {
                assertEquals(SeekTest.LABELS[i], intent.getStringExtra("type"));
            }
        }
    }

    /** Native graphics: the legacy ImageDecoder can't decode a file Uri, so setImageURI would throw. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productAndTransferUploadTheirCameraAndGalleryPicturesAndPublishOnce() throws Exception {
        UserInfo me = logInAs("13800000052");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekFragment seek = SeekTest.openSeek(main);
        // For each screen, the entries are the first picture slot, the third slot, the first
        // picture's image view, and the second slot.
        int[][] slots = {{R.id.ll_paizhao, R.id.ll_paizhao_3, R.id.iv_cp_pic1, R.id.ll_paizhao_2},
                {R.id.ll_zrzn_paizhao, R.id.ll_zrzn_paizhao_3, R.id.iv_zrzn_pic1, R.id.ll_zrzn_paizhao_2}};
        for (int s = 0; s < slots.length; s++) {
            @SuppressWarnings("unchecked")
            Activity screen = open(main, seek, 2 * s, (Class<Activity>) SCREENS[2 * s]);
            fill(screen);
            failOneOfTwoUploads(screen, R.id.btn_sumit, slots[s][0], slots[s][3]);
            byte[] first = takePhoto(tap(screen, slots[s][0]));
            byte[] third = pickFromGallery(tap(screen, slots[s][1]));
            assertNotNull(((ImageView) screen.findViewById(slots[s][2])).getDrawable());
            // Two uploads are awaited, one for each picture set in slots 1 and 3.
            submitWithUploads(screen.findViewById(R.id.btn_sumit), 2);
            waitFor(screen::isFinishing);
            // Both uploads showed a wait dialog at once; each must close its own.
            assertTrue("a wait dialog stays open", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
            // Items accumulate across iterations, so the count is s + 1.
            assertEquals(s + 1, server.items("fabu").size());

            Map<String, String> item = server.items("fabu").get(s);
            assertEquals(me.getId(), item.get("memberId"));
            assertEquals(SeekTest.PIDS[2 * s], item.get("pId"));
            assertEquals("1", item.get("name"));
            assertArrayEquals(first, download(item.get("img1")));
            // Only slots 1 and 3 hold pictures, so the item has img1 and img3 but no img2.
            assertFalse(item.containsKey("img2"));
            assertArrayEquals(third, download(item.get("img3")));
        }
        assertEquals("2", server.items("fabu").get(0).get("flag"));
        // Both values come from fill's numbering on the product form.
        assertEquals("5", server.items("fabu").get(0).get("content"));
    }

    @Test
    public void formsWithoutPicturesTellTheFirstEmptyFieldThenPublish() throws Exception {
        UserInfo me = logInAs("13800000053");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekFragment seek = SeekTest.openSeek(main);
        // The entries of labels, firstTips, lastTips and keys match by index. keys[s][k] is
        // expected to hold "k+1", meaning it was stored from field k + 1.
        int[] labels = {1, 3, 4, 5, 8, 9};
        String[] firstTips = {"请输入名称!", "请输入名称!", "请输入名称!", "请输入名称!", "请输入聚会名称!", "请输入标题!"};
        String[] lastTips = {"请输入描述!", "请输入描述!", "请输入描述!", "请输入描述!", "请输入聚会时间!", "请输入观点!"};
        String[][] keys = {{"name", "hangy", "xuq", "tiaoj", "content"}, {"name", "hangy", "price", "tiaoj", "content"},
                {"name", "xuq", "das", "tiaoj", "content"}, {"name", "hangy", "tiaoj", "content"},
                {"name", "position", "rundown", "xuq", "content", "phone"}, {"name", "content"}};
        for (int s = 0; s < labels.length; s++) {
            @SuppressWarnings("unchecked")
            Activity screen = open(main, seek, labels[s], (Class<Activity>) SCREENS[labels[s]]);
            if (labels[s] == 3) {
                assertEquals("发布租赁", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            }
            // An empty form names the first required field.
            screen.findViewById(R.id.btn_sumit).performClick();
            assertEquals(firstTips[s], ShadowToast.getTextOfLatestToast());
            List<EditText> fields = fill(screen);
            // Every field filled except the last gives the last tip, so validation reaches the
            // last field only after all the others pass.
            fields.get(fields.size() - 1).setText("");
            screen.findViewById(R.id.btn_sumit).performClick();
            assertEquals(lastTips[s], ShadowToast.getTextOfLatestToast());
            // Refilling restores the last field's value before the real submit.
            fill(screen);
            submitted(screen);
            assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
            assertEquals(s + 1, server.items("fabu").size());
            Map<String, String> item = server.items("fabu").get(s);
            assertEquals(SeekTest.PIDS[labels[s]], item.get("pId"));
            assertEquals(me.getId(), item.get("memberId"));
            for (int k = 0; k < keys[s].length; k++) {
                assertEquals(keys[s][k], String.valueOf(k + 1), item.get(keys[s][k]));
            }
        }
    }

    @Test
    public void secretaryAndNiurenComeBackFromTheirDetails() throws Exception {
        UserInfo me = logInAs("13800000054");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekFragment seek = SeekTest.openSeek(main);

        ReleaseMSActivity ms = open(main, seek, 7, ReleaseMSActivity.class);
        fill(ms);
        EditText wage = ms.findViewById(R.id.et_ms_rx);
        String five = wage.getText().toString();
        // An 11-digit wage is rejected with its own toast; afterwards the field gets back its
        // filled value "5".
        wage.setText("12345678901");
        ms.findViewById(R.id.btn_sumit).performClick();
        assertEquals("太大啦!", ShadowToast.getTextOfLatestToast());
        wage.setText(five);
        ((Spinner) ms.findViewById(R.id.spinner_ms_sex)).setSelection(1);
        ((Spinner) ms.findViewById(R.id.spinner_ms_xl)).setSelection(4);
        // Idling lets the spinner selection callbacks run before submitting.
        idle();
        submitted(ms);
        ReleaseNRActivity nr = open(main, seek, 6, ReleaseNRActivity.class);
        fill(nr);
        idle();
        submitted(nr);

        // Items are in publish order: index 0 is the secretary and index 1 is the niuren form.
        // Their details are fetched back through request_mishu_details.
        List<Map<String, String>> items = server.items("fabu_mishu");
        JSONObject secretary = JSON.parseObject(post(AppConfig.request_mishu_details, Map.of("id", items.get(0).get("id"))));
        assertEquals(me.getId(), secretary.getString("addUserId"));
        assertEquals("13800000054", secretary.getString("loginName"));
        assertEquals("1", secretary.getString("flag"));
        assertEquals("1", secretary.getString("title"));
        assertEquals("5", secretary.getString("daywage"));
        // Spinner position 1 is stored as 男, and education position 4 as 本科.
        assertEquals("男", secretary.getString("gender"));
        assertEquals("本科", secretary.getString("degrees"));
        JSONObject niuren = JSON.parseObject(post(AppConfig.request_mishu_details, Map.of("id", items.get(1).get("id"))));
        assertEquals(me.getId(), niuren.getString("addUserId"));
        assertEquals("2", niuren.getString("flag"));
        assertEquals("3", niuren.getString("jig"));
        assertEquals("女", niuren.getString("gender"));
        assertEquals("一年", niuren.getString("experience"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void releaseFromMainLoadsTheCategoriesAndSubmitsTheSecretaryOrTheProductForm() throws Exception {
        UserInfo me = logInAs("13800000055");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_fabu).performClick();
        ReleaseActivity secretary = next(main, ReleaseActivity.class);
        Spinner categories = secretary.findViewById(R.id.spinner);
        // The categories load from the server, so the test polls for all ten before checking
        // position 0.
        waitFor(() -> categories.getCount() == 10);
        idle();
        assertEquals("秘书", categories.getItemAtPosition(0));
        assertEquals(View.VISIBLE, secretary.findViewById(R.id.ll_secretary).getVisibility());
        assertEquals(View.GONE, secretary.findViewById(R.id.ll_count).getVisibility());
        // An empty secretary form first asks for the name.
        secretary.btn_sumit.performClick();
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        ((EditText) secretary.findViewById(R.id.et_secretary_name)).setText("王芳");
        ((EditText) secretary.findViewById(R.id.et_secretary_address)).setText("合肥");
        ((EditText) secretary.findViewById(R.id.et_secretary_price)).setText("300");
        ((EditText) secretary.findViewById(R.id.et_secretary_desc)).setText("细心");
        submitted(secretary);
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        Map<String, String> item = server.items("fabu_mishu").get(0);
        assertEquals(me.getId(), item.get("addUserId"));
        assertEquals("王芳", item.get("name"));
        // Experience was never touched, so 一年 is what the form holds untouched.
        assertEquals("一年", item.get("experience"));
        StudyActivity host = StudyTest.studyList();
        // The study list page's bridge opens the secretary details for that id; the daily wage of
        // 300 is then passed to the order screen as an int extra.
        StudyTest.page(host.my_webview).onItemMiShu(item.get("id"), 1);
        SecRetaryDetails details = next(host, SecRetaryDetails.class);
        waitFor(() -> "300".equals(details.tv_rixin.getText().toString()));
        details.btn_buyms.performClick();
        assertEquals(300, next(details, SecRetaryOrderActivity.class).getIntent().getIntExtra("price", 0));

        main.findViewById(R.id.tv_fabu).performClick();
        ReleaseActivity product = next(main, ReleaseActivity.class);
        Spinner productCategories = product.findViewById(R.id.spinner);
        waitFor(() -> productCategories.getCount() == 10);
        takePhoto(tap(product, R.id.iv_secretary_face));
        submitWithUploads(product.btn_sumit, 1);
        // A face picture with an empty name still ends in the name toast after its upload.
        waitForToast("请输入姓名!");
        // Category 1 hides the secretary section and shows the product section.
        productCategories.setSelection(1);
        idle();
        assertEquals(View.GONE, product.findViewById(R.id.ll_secretary).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.ll_count).getVisibility());
        product.et_title.setText("明前龙井茶叶一级一斤装");
        product.et_abstract.setText("明前龙井");
        product.et_price.setText("200");
        product.et_phone.setText("13800000055");
        product.et_location.setText("杭州");
        product.et_desc.setText("新茶");
        product.btn_sumit.performClick();
        // The first title has 11 characters, one over the limit of 10; the 4-character title that
        // follows passes.
        assertEquals("标题长度不能大于10！", ShadowToast.getTextOfLatestToast());
        product.et_title.setText("明前龙井");
        failOneOfTwoUploads(product, R.id.btn_sumit, R.id.ll_paizhao, R.id.ll_paizhao_3);
        byte[] first = takePhoto(tap(product, R.id.ll_paizhao));
        byte[] second = pickFromGallery(tap(product, R.id.ll_paizhao_2));
        submitWithUploads(product.btn_sumit, 2);
        waitFor(product::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.items("fabu").size());
        item = server.items("fabu").get(0);
        assertEquals(me.getId(), item.get("memberId"));
        assertEquals(SeekTest.PIDS[0], item.get("pId"));
        assertEquals("明前龙井", item.get("name"));
        // The abstract field is stored as rundown and the location field as position.
        assertEquals("明前龙井", item.get("rundown"));
        assertEquals("杭州", item.get("position"));
        assertArrayEquals(first, download(item.get("img1")));
        assertArrayEquals(second, download(item.get("img2")));
        assertFalse(item.containsKey("img3"));
    }

    @Test
    public void releasesLoadsTheCategoriesAndSwitchesItsSectionsButSubmitsNothing() {
        ReleasesActivity releases = Robolectric.buildActivity(ReleasesActivity.class).setup().get();
        Spinner categories = releases.findViewById(R.id.spinner);
        waitFor(() -> categories.getCount() == 10);
        // In step with the category positions; positions 2 and 3 share one section.
        int[] sections = {R.id.view_chanpin, R.id.view_qudao, R.id.view_zhuanrang_or_zhuning,
                R.id.view_zhuanrang_or_zhuning, R.id.view_qiuzhu, R.id.view_ziyuan, R.id.view_niuren, R.id.view_mishu,
                R.id.view_juhui, R.id.view_lundao};
        for (int i = 0; i < sections.length; i++) {
            categories.setSelection(i);
            idle();
            for (int section : sections) {
                // For each selection, exactly the matching section is visible and every other
                // section is not.
                assertEquals(section == sections[i], releases.findViewById(section).getVisibility() == View.VISIBLE);
            }
        }
        // Submitting here finishes nothing, starts nothing and stores nothing on the server.
        releases.findViewById(R.id.btn_sumit).performClick();
        idle();
        assertFalse(releases.isFinishing());
        assertNull(shadowOf(releases).getNextStartedActivity());
        assertTrue(server.items("fabu").isEmpty() && server.items("fabu_mishu").isEmpty());
    }
}
