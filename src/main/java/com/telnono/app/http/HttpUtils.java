package com.telnono.app.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求: one shared client; the url is used as given.
 */
public class HttpUtils {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    static {
        // loopj 1.4.4 holds a response handler only weakly while its replies wait for the main thread, so a
        // garbage collection in between loses the reply. Each finished request (which holds its handler) is
        // therefore queued on the main thread behind its replies.
        client.setThreadPool(new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()) {
            @Override
            public Future<?> submit(final Runnable request) {
                return super.submit(new Runnable() {
                    @Override
                    public void run() {
                        request.run();
                        main.obtainMessage(0, request).sendToTarget();
                    }
                });
            }
        });
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
