package com.telnono.app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求: one shared client; the url is used as given.
 */
public class HttpUtils {
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // loopj 1.4.4 runs every request in one shared context, where httpclient keeps the request's connection, so
        // two requests at once could pick up each other's connection after it was released ("Connection has been
        // shut down") and one of them failed. Each request gets a context of its own over the shared one.
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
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
