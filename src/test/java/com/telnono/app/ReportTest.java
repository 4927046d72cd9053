/*
 * Tests the report screen from start to end. The first submit is refused because there is no
 * picture. A reason is then chosen and two of the three picture slots are filled. The network is
 * cut and restored between submits, and the test checks the stored report, the count of uploads
 * and the screen closing.
 */
package com.telnono.app;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.ReportActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 举报 (ReportActivity), as UserProfileActivity opens it: a reason, one to three pictures, the report stored. */
public class ReportTest extends AppTestBase {

    /**
     * With no picture in any slot, a submit is refused before anything else is checked, so the
     * first toast is the picture warning.
     */
    @Test
    public void reportNeedsAPictureUploadsThemAndIsStored() throws Exception {
        UserInfo me = logInAs("13800000081");
        register("13800000082", "secret");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("username", "13800000082")).setup().get();
        report.btn_submit.performClick();
        assertEquals("请上传至少一张照片!", ShadowToast.getTextOfLatestToast());

        // The reason list is tapped at position 2, and the stored reason at the end is 欺诈骗钱, so
        // that is the third entry.
        shadowOf((ListView) report.findViewById(R.id.my_list)).performItemClick(2);
        failOneOfTwoUploads(report, R.id.btn_submit, R.id.img_01, R.id.img_02);
        report.findViewById(R.id.img_01).performClick();
        takePhoto(report);
        // The middle slot, img_02, is never filled, so the stored report has reportImg_1 and
        // reportImg_3 but no reportImg_2.
        report.findViewById(R.id.img_03).performClick();
        pickFromGallery(report);
        // The network drops once the pictures are up: the report waits for the next submit.
        ConnectivityManager manager = (ConnectivityManager) report.getSystemService(CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The connected network is kept here so that it can be put back after the drop.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        submitWithUploads(report.btn_submit, 2);
        network.setActiveNetworkInfo(null);
        waitForToast(report.getString(R.string.check_network));
        network.setActiveNetworkInfo(connected);
        // The second submit goes through because the network is back.
        report.btn_submit.performClick();
        // The report is stored asynchronously, so the test polls the server instead of asserting
        // straight away.
        waitFor(() -> server.items("jb").size() == 1);
        Map<String, String> item = server.items("jb").get(0);
        assertEquals("13800000082", item.get("memberId"));
        assertEquals(me.getId(), item.get("addUserId"));
        assertEquals("欺诈骗钱", item.get("reason"));
        assertTrue(item.get("reportImg_1").startsWith(AppConfig.HN_URL + "uploadFiles/upload/"));
        assertTrue(item.get("reportImg_3").startsWith(AppConfig.HN_URL + "uploadFiles/upload/"));
        assertFalse(item.containsKey("reportImg_2"));
        // Five uploads are recorded even though the report keeps only two pictures, so the count
        // includes the uploads made by the earlier helper calls.
        assertEquals(5, server.items("upLoadImage").size());
        waitForToast("举报成功!");
        assertTrue(report.isFinishing());
    }
}
