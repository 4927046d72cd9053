/*
 * Runs HTTP GET and POST requests on new background threads and reports each outcome through an
 * HttpBackFun callback posted to the caller's Handler, so callbacks run on that Handler's thread.
 * Every public overload starts a thread that calls makePost or makeGet, with a 30000 ms connection
 * timeout unless one is given. Both share the static headers map, copied onto each request, and an
 * optional cache in the "CatchData" preferences keyed by MD5Encrypt.MD5 of the URL. A client
 * created inside a call is shut down when the call ends; a client passed in is left open for
 * reuse.
 */
package calreno.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class BaseHttpUtils {
	/**
	 * With isSucceed false, result is a user-facing error message; with true, it is the response
	 * body or a cached copy of it.
	 */
	public interface HttpBackFun {
		public abstract void excuteResult(boolean isSucceed, String result);
	}

	/**
	 * Insertion-ordered and shared by all requests; writers and readers both lock on the map
	 * itself so copying headers never overlaps a put. Adding an existing key replaces its value.
	 */
	static Map<String, String> headers = new LinkedHashMap<String, String>();

	public static void addHttpHeader(String key, String value) {
		synchronized (headers) {
			headers.put(key, value);
		}
	}

	/**
	 * With caching on, the stored body for this URL, if any, is posted first, so the callback can
	 * report success twice: once from cache and once with the fresh body. handler must be non-null
	 * because every outcome is posted through it. The fresh body is cached only after a successful
	 * request and only when backFun is present.
	 */
	private static void makePost(HttpClient client, final Context context, final Handler handler,
			final String url, HttpEntity paramsEntity, final HttpBackFun backFun,
			final boolean isCatch, int timeOut) {
		boolean isOwnClient = client == null;
		try {
			if (isCatch && context != null) {
				SharedPreferences catchData = context.getSharedPreferences("CatchData", Context.MODE_PRIVATE);
				final String data = catchData.getString(MD5Encrypt.MD5(url), null);
								
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (data != null && backFun != null) 
							backFun.excuteResult(true, data);
					}
				});
			}
			
			HttpPost request = new HttpPost(url);
			synchronized (headers) {
				for (String key : headers.keySet())
					request.addHeader(key, headers.get(key));
			}
				
			if (paramsEntity != null)
				request.setEntity(paramsEntity);
			if (client == null)
				client = new DefaultHttpClient();
			// Only the connection timeout is set, in milliseconds; reading the response gets no
			// limit here.
			client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			HttpResponse response = client.execute(request);
			// The entity is read as a UTF-8 string on the worker thread before posting, so the
			// callback does no network I/O.
			final String html = EntityUtils.toString(response.getEntity(), "utf-8");
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null) {
						backFun.excuteResult(true, html);
						
						if (isCatch && context != null) {
							SharedPreferences catchData = context.getSharedPreferences("CatchData", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = catchData.edit();
							ed.putString(MD5Encrypt.MD5(url), html);
							ed.commit();
						}
					}
				}
			});

		} catch (ClientProtocolException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null)
						backFun.excuteResult(false, "请求错误，请稍后重试！");
				}
			});
		} catch (UnknownHostException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null)
						backFun.excuteResult(false, "网络连接失败！");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null)
						backFun.excuteResult(false, "请求错误，请稍后重试！");
				}
			});
		} finally {
			// isOwnClient is fixed before client is reassigned, so only a client created by this
			// call is shut down.
			if (isOwnClient && client != null)
				client.getConnectionManager().shutdown();
		}
	}

	public static void excuteHttpPost(final Handler handler,
			final Context context, final String url,
			final HttpEntity paramsEntity, final HttpBackFun backFun) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makePost(null, context, handler, url, paramsEntity, backFun, false, 30000);
			}
		}).start();
	}
	
	public static void excuteHttpPost(final HttpClient client, final Handler handler,
			final Context context, final String url,
			final HttpEntity paramsEntity, final HttpBackFun backFun) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makePost(client, context, handler, url, paramsEntity, backFun, false, 30000);
			}
		}).start();
	}

	/**
	 * Requests sharing the same locker object run one at a time, in whatever order their threads
	 * acquire it; the lock is held through the whole request.
	 */
	public static void excuteHttpPost(final Object locker, final Handler handler,
			final Context context, final String url,
			final HttpEntity paramsEntity, final HttpBackFun backFun) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (locker) {
					makePost(null, context, handler, url, paramsEntity, backFun, false, 30000);
				}
			}
		}).start();
	}
	
	public static void excuteHttpPost(final Handler handler,
			final Context context, final String url,
			final HttpEntity paramsEntity, final HttpBackFun backFun, final int timeOut) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makePost(null, context, handler, url, paramsEntity, backFun, false, timeOut);
			}
		}).start();
	}
	
	/**
	 * Caching needs a non-null context; with a null one this behaves like the basic overload.
	 */
	public static void excuteHttpPost(final Handler handler,
			final Context context, final String url,
			final HttpEntity paramsEntity, final HttpBackFun backFun, final boolean isCatch) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makePost(null, context, handler, url, paramsEntity, backFun, isCatch, 30000);
			}
		}).start();
	}

	/**
	 * No context is passed, so this GET never reads or writes the cache.
	 */
	public static void excuteHttpGet(final Handler handler, final String url,
			final HttpBackFun backFun) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makeGet(null, null, handler, url, backFun, false, 30000);
			}
		}).start();
	}
	
	public static void excuteHttpGet(final Handler handler, final Context context, final String url,
			final HttpBackFun backFun, final boolean isCatch) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makeGet(null, context, handler, url, backFun, isCatch, 30000);
			}
		}).start();
	}
	
	public static void excuteHttpGet(final Object locker, final Handler handler, final String url,
			final HttpBackFun backFun) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (locker) {
					makeGet(null, null, handler, url, backFun, false, 30000);
				}
			}
		}).start();
	}

	public static void excuteHttpGet(final HttpClient client, final Handler handler,
			final Context context, final String url, final HttpBackFun backFun) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				makeGet(client, context, handler, url, backFun, false, 30000);
			}
		}).start();
	}

	/**
	 * Mirrors makePost without a request body; header copying, caching, callback delivery and
	 * client shutdown work the same way.
	 */
	private static void makeGet(HttpClient client, final Context context, final Handler handler, final String url,
			final HttpBackFun backFun, final boolean isCatch, int timeOut) {
		boolean isOwnClient = client == null;
		try {
			if (isCatch && context != null) {
				SharedPreferences catchData = context.getSharedPreferences("CatchData", Context.MODE_PRIVATE);
				final String data = catchData.getString(MD5Encrypt.MD5(url), null);
								
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (data != null && backFun != null) 
							backFun.excuteResult(true, data);
					}
				});
			}
			
			HttpGet request = new HttpGet(url);
			synchronized (headers) {
				for (String key : headers.keySet())
					request.addHeader(key, headers.get(key));
			}
			if (client == null)
				client = new DefaultHttpClient();
			client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			HttpResponse response = client.execute(request);
			final String html = EntityUtils.toString(response.getEntity(), "utf-8");
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null) {
						backFun.excuteResult(true, html);
						
						if (isCatch && context != null) {
							SharedPreferences catchData = context.getSharedPreferences("CatchData", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = catchData.edit();
							ed.putString(MD5Encrypt.MD5(url), html);
							ed.commit();
						}
					}
				}
			});

		} catch (HttpHostConnectException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null)
						backFun.excuteResult(false, "请求超时，请稍后重试！");
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (backFun != null)
						backFun.excuteResult(false, "请求错误，请稍后重试！");
				}
			});
		} finally {
			if (isOwnClient && client != null)
				client.getConnectionManager().shutdown();
		}
	}
}
