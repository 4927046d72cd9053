/*
 * Tests publishing with pictures. The first test opens a 学习 category list from its tile and posts
 * to it through StudyReleaseActivity, filling two of the three picture slots. The second test
 * sends a 投稿 from the user centre through SubmissionActivity. Each test checks the form's refusals
 * in order, then the stored item, the stored picture URLs and the screen closing.
 */
package com.telnono.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.MainActivity;
import com.telnono.app.activity.StudyActivity;
import com.telnono.app.activity.StudyReleaseActivity;
import com.telnono.app.activity.SubmissionActivity;
import com.telnono.app.activity.UserCenterActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Publishing to the study pages with a picture: 发布 in a category (StudyReleaseActivity) and 投稿 (SubmissionActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the picture taken or picked
public class StudyPublishTest extends AppTestBase {

    @Test
    public void aCategoryListPublishesOnceWithAPhotoAndAPicture() throws Exception {
        UserInfo me = logInAs("13800000052");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // fragments[0] is the 学习 tab. ll_hygf is its second tile, which opens 品牌推荐 with pid 3.
        main.fragments[0].getView().findViewById(R.id.ll_hygf).performClick();
        StudyActivity list = next(main, StudyActivity.class);
        // MainActivity is destroyed once the list is open, and the rest of the test runs on the
        // list alone.
        controller.destroy();
        assertEquals("品牌推荐", list.tv_title.getText().toString());
        assertEquals(AppConfig.request_qt_type + "pId=3&page=0&flag=品牌推荐&userId=" + me.getId(),
                shadowOf(list.my_webview).getLastLoadedUrl());
        assertNotNull(shadowOf(list.my_webview).getJavascriptInterface("JavaScriptInterface"));

        list.tv_fabu.performClick();
        StudyReleaseActivity release = next(list, StudyReleaseActivity.class);
        assertEquals("品牌推荐", release.tv_type.getText().toString());
        release.btn_sumit.performClick();
        // An empty title is refused first. After that a title of 13 characters is refused because
        // the limit is 10.
        assertEquals("请输入内容标题！", ShadowToast.getTextOfLatestToast());
        release.et_title.setText("一个超过十个字符的内容标题");
        release.btn_sumit.performClick();
        assertEquals("标题长度不能大于10！", ShadowToast.getTextOfLatestToast());
        // 品牌故事 is 4 characters and passes the length check.
        release.et_title.setText("品牌故事");
        release.et_abstract.setText("老字号的新招牌");
        release.et_phone.setText("13800000052");
        release.et_location.setText("合肥");
        release.et_desc.setText("讲一个品牌的由来");
        failOneOfTwoUploads(release, R.id.btn_sumit, R.id.ll_paizhao, R.id.ll_paizhao_3);
        // Slot 1 gets a camera photo and slot 2 a gallery picture. Slot 3 stays empty, so no img3
        // is stored.
        release.findViewById(R.id.ll_paizhao).performClick();
        byte[] photo = takePhoto(release);
        release.findViewById(R.id.ll_paizhao_2).performClick();
        byte[] picture = pickFromGallery(release);

        submitWithUploads(release.btn_sumit, 2);
        waitForToast("发布成功！");
        // Only one item is stored, despite the earlier submit attempts.
        assertEquals(1, server.items("fabu").size());
        Map<String, String> item = server.items("fabu").get(0);
        assertEquals("1", item.get("flag"));
        assertEquals("3", item.get("pId"));
        assertEquals(me.getId(), item.get("memberId"));
        assertEquals("品牌故事", item.get("name"));
        assertEquals("老字号的新招牌", item.get("rundown"));
        // The stored image URLs serve back exactly the bytes of the photo and the picture that
        // were chosen.
        assertArrayEquals(photo, PublishTest.download(item.get("img1")));
        assertArrayEquals(picture, PublishTest.download(item.get("img2")));
        assertFalse(item.containsKey("img3"));
        assertTrue(release.isFinishing());
    }

    @Test
    public void submissionNeedsAPictureAndIsStored() throws Exception {
        UserInfo me = logInAs("13800000055");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.rl_submission.performClick();
        SubmissionActivity submission = next(center, SubmissionActivity.class);
        // The title field's id is spelled et_titile in the layout.
        EditText title = submission.findViewById(R.id.et_titile);
        // The order of refusals is title, then content, then picture.
        submission.findViewById(R.id.btn_submit).performClick();
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        title.setText("合肥新出台的小微企业扶持政策");
        submission.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        submission.et_content.setText("减免房租半年");
        submission.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传投稿图片", ShadowToast.getTextOfLatestToast());

        ((Spinner) submission.findViewById(R.id.spinner)).setSelection(1);
        // The spinner's selection reaches the screen only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        submission.findViewById(R.id.iv_pic1).performClick();
        pickFromGallery(submission);
        submission.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> server.items("tougao").size() == 1);
        Map<String, String> item = server.items("tougao").get(0);
        assertEquals("2", item.get("pId"));
        assertEquals("1", item.get("flag"));
        assertEquals("合肥新出台的小微企业扶持政策", item.get("title"));
        assertEquals("减免房租半年", item.get("content"));
        assertEquals(me.getId(), item.get("addUserId"));
        // The stored head is the URL of the first picture upload recorded by the server.
        assertEquals(server.items("upLoadImage").get(0).get("url"), item.get("head"));
        waitForToast("投稿成功!");
        assertTrue(submission.isFinishing());
    }
}
