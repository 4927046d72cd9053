/*
 * Runs BaseHttpUtils' POST and GET end to end in one test. Each callback is recorded as
 * "ok:result" in answers, and waitFor blocks until answers reaches the expected count. The steps
 * run in order: login check, an industry list fetched with caching, a cached repeat, then a
 * request to a closed port.
 */
package calreno.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import calreno.android.base.utils.BaseHttpUtils;

import com.alibaba.fastjson.JSON;
import com.telnono.app.AppTestBase;
import com.telnono.app.http.AppConfig;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Threaded GET and POST against the server stand-in, answered on the caller's handler. */
public class BaseHttpUtilsTest extends AppTestBase {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> answers = new ArrayList<>();

    /**
     * Captures the test thread, so each callback asserts that it ran there through the handler on
     * the main looper.
     */
    private BaseHttpUtils.HttpBackFun collect() {
        Thread main = Thread.currentThread();
        return (ok, result) -> {
            assertEquals(main, Thread.currentThread());
            answers.add(ok + ":" + result);
        };
    }

    @Test
    public void getAndPostAnswerOnTheHandlerAndGetIsCachedByTheMd5OfItsUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseHttpUtils.excuteHttpPost(handler, context, AppConfig.request_check_user, new UrlEncodedFormEntity(
                Collections.singletonList(new BasicNameValuePair("v", "{\"loginName\":\"13800000009\"}")), "UTF-8"),
                collect());
        waitFor(() -> answers.size() == 1);
        // substring(5) drops the "true:" prefix and leaves the server's JSON reply.
        assertEquals(200, JSON.parseObject(answers.get(0).substring(5)).getIntValue("code"));

        String url = AppConfig.request_hangye;
        BaseHttpUtils.excuteHttpGet(handler, context, url, collect(), true);
        waitFor(() -> answers.size() == 2);
        String industries = answers.get(1);
        assertTrue(industries, industries.startsWith("true:") && industries.contains("\"code\":200"));
        // The cache key is the lowercase 32-hex MD5 of the URL's UTF-8 bytes. BigInteger(1, …)
        // keeps it positive, and %032x restores any leading zeros.
        String key = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        // The cached value is exactly the reply body, stored in the "CatchData" preferences under
        // that key.
        assertEquals(industries.substring(5), context.getSharedPreferences("CatchData", 0).getString(key, null));
        // Asked again, the cached answer comes first, then the server's.
        BaseHttpUtils.excuteHttpGet(handler, context, url, collect(), true);
        // A cached GET answers twice: first from the cache, then from the server. So the count
        // goes from 2 to 4.
        waitFor(() -> answers.size() == 4);
        assertEquals(industries, answers.get(2));
        assertEquals(industries, answers.get(3));

        int closed;
        // Binding port 0 picks a free port. Closing it right away leaves a port with no listener,
        // so the next connect fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // This overload takes no context, so nothing is read from or written to the cache.
        BaseHttpUtils.excuteHttpGet(handler, "http://localhost:" + closed + "/", collect());
        waitFor(() -> answers.size() == 5);
        // A connection failure reports false with the fixed error text instead of throwing.
        assertEquals("false:请求错误，请稍后重试！", answers.get(4));
    }
}
