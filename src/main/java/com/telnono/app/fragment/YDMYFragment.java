/*
 * Shows a member page in a WebView inside a pull-to-refresh layout. onActivityCreated configures
 * the WebView without caching and exposes JavaScriptInterface to the page. It loads memberSec.html
 * with the current user's id when online; pull-to-refresh reloads the same URL. The client lets
 * the WebView follow app URLs itself, sends other URLs to external apps, stops the refresh spinner
 * when a page finishes or fails, and falls back to the bundled index page on error.
 */
package com.telnono.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.utils.L;
import com.telnono.app.AppContext;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.util.Toasts;

@SuppressLint("SetJavaScriptEnabled")
public class YDMYFragment extends Fragment {

	// 定义一个WebView属性

	private WebView my_webview;
	/**
	 * Assigned after the first loadUrl, but the client's callbacks read it, so it must be set
	 * before those callbacks fire.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * App URLs start with HN_URL or with the asset prefix; null never matches.
	 */
	private boolean isAppUrl(String url) {
		return url != null && (url.startsWith(AppConfig.HN_URL)
				|| url.startsWith("file:///android_asset/"));
	}

	/**
	 * Returns silently when the URL is null or the fragment is detached, and logs when no app can
	 * open the URL.
	 */
	private void openExternally(String url) {
		if (url == null || getActivity() == null) {
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			L.d("TAG", "no activity for url:" + url);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yd_my_fragment, container, false);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		my_webview = (WebView) this.getView().findViewById(R.id.my_webview);
		// 开启JavaScript
		my_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the member page from the network on every load.
		my_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		/** 暴露对象，接收JS对象 */
		my_webview.addJavascriptInterface(new JavaScriptInterface(getActivity(),
				my_webview), "JavaScriptInterface");

		// Returning true consumes long presses on the page.
		my_webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 消费长按事件
				return true;
			}
		});
		// Navigation, spinner and history handling for the member page.
		my_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String urs) {
				super.onPageFinished(view, urs);
				L.d("TAG", "getContentHeight:" + view.getContentHeight()
						+ "Height:" + view.getHeight());
				// Stops the spinner after every finished load, including those started by
				// pull-to-refresh.
				swipeRefreshLayout.setRefreshing(false);
				// Clears history after asset pages, such as the error fallback page.
				if (urs.contains("file:///android_asset/")) {
					view.clearHistory();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				swipeRefreshLayout.setRefreshing(false);
				// On any load error, the spinner stops and the bundled index page is shown
				// instead.
				view.loadUrl("file:///android_asset/index.html");

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load app URLs itself; true blocks every other
				// URL after it is handed to openExternally.
				if (isAppUrl(url)) {
					return false;
				}
				openExternally(url);
				return true;
			}

		});
		// The URL carries the current user's id, so user info must be present here.
		if (AppContext.getInstance().isNetworkConnected()) {
			my_webview.loadUrl(AppConfig.HN_URL
					+ "shop/sec/memberSec.html?memberId="
					+ AppContext.getInstance().getUserInfo().getId()
					+ "&type=2&flag=0");
		} else {
			Toasts.showTips(getActivity(), R.drawable.tips_error, getActivity()
					.getResources().getString(R.string.check_network));
		}
		// 设置下拉刷新监听器
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swipe_layout);
		// The four colors cycle in the refresh spinner.
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Offline refresh only shows a toast; the page already shown stays.
						if (AppContext.appContext.isNetworkConnected()) {
							my_webview.loadUrl(AppConfig.HN_URL
									+ "shop/sec/memberSec.html?memberId="
									+ AppContext.getInstance().getUserInfo().getId()
									+ "&type=2&flag=0");
						} else {
							Toasts.showTips(getActivity(),
									R.drawable.tips_error, getResources()
											.getString(R.string.check_network));
						}
						// The spinner is stopped at once here as well as in the client's
						// callbacks.
						swipeRefreshLayout.setRefreshing(false);
					}

				});
	}
}
