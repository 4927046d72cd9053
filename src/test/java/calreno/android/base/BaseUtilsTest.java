/*
 * Robolectric tests for the base utilities. JSONObjectUtils reads typed values with defaults.
 * BaseFileUtils covers MIME lookup, copy, delete, open and DownloadManager downloads. The download
 * tests complete a request through the shadow DownloadManager and a broadcast, then check the
 * toast and the started activity. The Downloads provider supplies the MIME type the completion
 * handler reads.
 */
package calreno.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.utils.JSONObjectUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void jsonValuesComeTypedWithDefaultsForMissingOrWrongKeys() throws Exception {
        // The fixture mixes every value type plus an explicit null, so both typed reads and
        // fallbacks are covered.
        JSONObjectUtils json = new JSONObjectUtils("{\"name\":\"张三\",\"age\":30,\"rate\":1.5,\"vip\":true,"
                + "\"user\":{\"id\":\"7\"},\"tags\":[{\"t\":\"a\"}],\"none\":null}");
        assertEquals("张三", json.getString("name"));
        assertEquals(30, json.getInt("age"));
        assertEquals(1.5, json.getDouble("rate"), 0);
        assertTrue(json.getBoolean("vip"));
        assertEquals("7", json.getJSONObject("user").getString("id"));
        assertEquals(1, json.getJSONArray("tags").length());
        // A missing key yields the given default. A wrong-typed key (the string name read as int)
        // yields 0. A missing boolean yields false, and a missing array yields an empty one rather
        // than null.
        assertEquals("无", json.getString("missing", "无"));
        assertEquals(0, json.getInt("name"));
        assertFalse(json.getBoolean("missing"));
        assertEquals(0, json.getJSONArray("missing").length());
        // Text that is not JSON still constructs, and every read then falls back to its default.
        assertEquals(0, new JSONObjectUtils("不是JSON").getInt("age"));

        JSONObject obj = new JSONObject("{\"name\":\"李四\",\"none\":null}");
        // The static helpers treat JSON null the same as a missing key: "" or the given default.
        assertEquals("", JSONObjectUtils.getString(obj, "none"));
        assertEquals("默认", JSONObjectUtils.getString(obj, "none", "默认"));
        assertEquals("", JSONObjectUtils.getString(obj, "missing"));
        assertEquals(0, JSONObjectUtils.getInt(obj, "name"));
        // Unlike the instance method, the static getJSONArray returns null when the value is not
        // an array.
        assertEquals(null, JSONObjectUtils.getJSONArray(obj, "name"));
        assertEquals("a", JSONObjectUtils.getJSONObject(new JSONObject("{\"l\":[{\"t\":\"a\"}]}").getJSONArray("l"), 0)
                .getString("t"));
        // put returns an object that still holds the earlier keys, so calls can chain.
        assertEquals("李四", JSONObjectUtils.put(obj, "age", 3).getString("name"));
    }

    @Test
    public void filesAreTypedCopiedDeletedOpenedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Extension matching ignores case: .JPG maps like .jpg.
        assertEquals("image/jpeg", BaseFileUtils.getMIMEValue("photo.JPG"));
        // A name with no extension falls back to the wildcard type.
        assertEquals("*/*", BaseFileUtils.getMIMEValue("README"));
        assertTrue(BaseFileUtils.isOfficeFile("合同.docx"));

        File src = tmp.newFile("a.pdf");
        Files.write(src.toPath(), "PDF内容".getBytes("UTF-8"));
        File copy = new File(tmp.getRoot(), "dir/sub/b.pdf");
        // The target's parent directories dir/sub do not exist yet; copyFile must create them for
        // this to pass.
        assertTrue(BaseFileUtils.copyFile(src.getPath(), copy.getPath()));
        assertEquals("PDF内容", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        // A missing source returns false instead of throwing.
        assertFalse(BaseFileUtils.copyFile(new File(tmp.getRoot(), "none").getPath(), copy.getPath()));

        // Opening a file starts an ACTION_VIEW intent carrying the file URI and the MIME type from
        // its extension.
        BaseFileUtils.excuteFile(app, copy);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(copy), view.getData());
        assertEquals("application/pdf", view.getType());

        File dir = new File(tmp.getRoot(), "dir");
        // Sizes are taken before deletion and include the two directories' own lengths.
        // deleteFiles must total File.length() for every entry it removes, directories included.
        long size = dir.length() + copy.getParentFile().length() + copy.length();
        assertEquals(size, BaseFileUtils.deleteFiles(dir));
        assertFalse(dir.exists());

        // Starting a download shows the given message as a toast and enqueues one request titled
        // with the given name.
        BaseFileUtils.downloadFile(app, "http://localhost/files/app.apk", "易合源", "正在下载");
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("易合源", shadowOf(request).getTitle());
        assertEquals(Uri.parse("http://localhost/files/app.apk"), shadowOf(request).getUri());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Download id 0 is the first request the shadow DownloadManager hands out. Idling the main
        // looper runs the completion receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // On success the toast joins the title, a completion text and the saved path.
        assertEquals("易合源下载完成！/download//app.apk", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is opened through a content URI under the download service's authority.
        assertEquals("downloads", open.getData().getAuthority());
    }

    /** The device's download service for tests: every download it holds is an APK. */
    public static class Downloads extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "application/vnd.android.package-archive"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** A finished download opens with the type that the download service gives it, and its receiver goes. */
    @Test
    public void aCompletedDownloadOpensWithItsTypeAndUnregistersItsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this registration, the first test's completion still starts a viewer, but its
        // type is not checked there.
        Robolectric.setupContentProvider(Downloads.class, "downloads");
        BaseFileUtils.downloadFile(app, "http://localhost/files/app.apk", "易合源", "正在下载");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        // The MIME type comes from the provider's getType, not from the file name.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // After one completion the receiver is gone, so no receiver matches a second
        // ACTION_DOWNLOAD_COMPLETE.
        assertTrue("the receiver stays registered", shadowOf(app).getReceiversForIntent(done).isEmpty());
    }
}
