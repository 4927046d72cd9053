/*
 * Opens the account area's small screens one at a time and checks where each click leads or what
 * the screen shows. It covers settings leading to password change and about, the share chooser,
 * the QR code decoded back to the login name, the join text, and the region picker's broadcasts
 * for every province. Screens are built directly with Robolectric, and next is given the source
 * screen and the class it should have started.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.easemob.applib.model.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.activity.AboutActivity;
import com.telnono.app.activity.CasCadeActivity;
import com.telnono.app.activity.JoinActivity;
import com.telnono.app.activity.MyTwoCodeActivity;
import com.telnono.app.activity.ServiceAgreementActivity;
import com.telnono.app.activity.SetActivity;
import com.telnono.app.activity.ShareActivity;
import com.telnono.app.activity.UpdatePwdActivity;
import com.telnono.app.http.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user center's small screens: settings and about, share, QR code, 加盟, and the region picker. */
public class AccountScreensTest extends AppTestBase {

    @Test
    public void settingsOpenChangePasswordAndAbout() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.rl_update_pwd).performClick();
        UpdatePwdActivity pwd = next(set, UpdatePwdActivity.class);
        // Opened from settings, the password screen carries type 1.
        assertEquals(1, pwd.type);
        set.findViewById(R.id.rl_about).performClick();
        AboutActivity about = next(set, AboutActivity.class);
        assertEquals("易合源 1.0", about.tv_banben.getText().toString());
        about.findViewById(R.id.ll_wufu).performClick();
        next(about, ServiceAgreementActivity.class);
    }

    @Test
    public void shareOffersTheDownloadText() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("", "")).setup().get();
        share.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; its text is the invitation
        // prefix followed by the share link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("易和源邀您下载:\n" + AppConfig.request_share, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void qrCodeHoldsTheLoginName() throws Exception {
        UserInfo user = new UserInfo();
        user.setLoginName("13800000009");
        // The login name is stored before the screen starts, because the code is read straight
        // after setup.
        AppContext.getInstance().saveUserInfo(user);
        MyTwoCodeActivity code = Robolectric.buildActivity(MyTwoCodeActivity.class).setup().get();
        Bitmap bitmap = ((BitmapDrawable) code.iv_code.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied into the int array that RGBLuminanceSource takes,
        // then binarized and decoded; the text must equal the login name.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("13800000009", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void joinShowsItsText() {
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole decor view; exactly one view may show the join text.
        join.getWindow().getDecorView().findViewsWithText(shown, join.getString(R.string.join_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void regionPickSendsProvinceThenCityForEveryProvince() {
        String[] provinces = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.province);
        // Fetched once and indexed after each pick: every province adds two broadcasts, sf with
        // the province at 2p, then dq with the city at 2p + 1.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int p = 0; p < provinces.length; p++) {
            // A fresh picker for each province, since every completed pick finishes the activity.
            CasCadeActivity cascade = Robolectric.buildActivity(CasCadeActivity.class).setup().get();
            ListView lv = cascade.lv_area;
            assertEquals(provinces[p], lv.getItemAtPosition(p));
            lv.performItemClick(null, p, p);
            // After the province click the list switches to its cities; a count below the province
            // count shows that the switch has happened.
            waitFor(() -> lv.getCount() < provinces.length);
            lv.performItemClick(null, 2, 2);
            assertEquals("sf", sent.get(2 * p).getAction());
            assertEquals(provinces[p], sent.get(2 * p).getStringExtra("shenfen"));
            assertEquals("dq", sent.get(2 * p + 1).getAction());
            assertEquals(lv.getItemAtPosition(2), sent.get(2 * p + 1).getStringExtra("diqu"));
            assertTrue(cascade.isFinishing());
        }
        // For the first province, city row 2 is also checked by name.
        assertEquals("朝阳", sent.get(1).getStringExtra("diqu"));
    }
}
