/*
 * Shows the member page with flag=0 in a pull-to-refresh WebView, letting cache-control headers
 * decide between cached and network responses. onActivityCreated configures the WebView and a
 * JavaScript bridge. It installs a client that dismisses a loading dialog, stops the spinner and
 * falls back to a bundled index.html on errors, then makes the first load and registers the
 * refresh listener. The loading dialog appears only for the first online load, while
 * pull-to-refresh reloads without it. onPause and onResume pause and resume WebView timers.
 */
package com.telnono.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.util.AppUtils;
import com.telnono.app.util.L;
import com.telnono.app.util.Toasts;

@SuppressLint("SetJavaScriptEnabled")
public class MyYDFragment extends Fragment {
    // 上下拉
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onActivityCreated, which runs before onResume or onPause touch it.
     */
    private WebView my_webview;
    // 定义Dialog
    Dialog dialog = null;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
      // Passes false for attaching because the fragment manager attaches the returned view itself.
      return inflater.inflate(R.layout.my_yd_fragment, container, false);
  }
  @Override
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      my_webview = (WebView) getView().findViewById(R.id.my_webview);
      my_webview.getSettings().setJavaScriptEnabled(true);
      // 根据cache-control决定是否使用缓存
      my_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      // Page scripts call this bridge as JavaScriptInterface; on API 17 and later, only annotated
      // methods are exposed.
      my_webview.addJavascriptInterface(
              new JavaScriptInterface(getActivity(), my_webview), "JavaScriptInterface");
      L.d("NEW", AppConfig.HN_URL + "shop/sec/memberSec.html?memberId=" + AppContext.getInstance().getUserInfo().getId() + "&type=1&flag=0");
      my_webview.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
              // Consuming the long press keeps the WebView's default long-press behaviour, such as
              // text selection, from starting.
              return true;
          }
      });

      my_webview.setWebViewClient(new WebViewClient() {
          @Override
          public void onPageFinished(WebView view, String url) {
              super.onPageFinished(view, url);
              L.d("NEW", "onPageFinished:" + url.contains("file:///android_asset/"));
              // Clearing history after the bundled page loads stops the back key from returning to
              // a failed page.
              if (url.contains("file:///android_asset/")) {
                  view.clearHistory();
              }
              // Every finished load reaches this dismiss, including later navigations and the
              // fallback page.
              if (dialog != null)
                  dialog.dismiss();
              swipeRefreshLayout.setRefreshing(false);
          }

          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
              super.onPageStarted(view, url, favicon);
          }

          @Override
          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
              super.onReceivedError(view, errorCode, description, failingUrl);
              // Dismisses here too, so a failed first load does not leave the dialog up while the
              // fallback page loads.
              if (dialog != null)
                  dialog.dismiss();
              swipeRefreshLayout.setRefreshing(false);
              view.loadUrl("file:///android_asset/index.html");
          }
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              // AppUtils.openOtherHost decides: true keeps the WebView from loading the URL, and
              // false lets it navigate in place.
              return AppUtils.openOtherHost(view.getContext(), url);
          }
      });
      if (AppContext.getInstance().isNetworkConnected()) {
          // The dialog is shown before loadUrl so it covers the whole first load until
          // onPageFinished or onReceivedError dismisses it.
          dialog = ApiClient.getDialog(getActivity(), "加载中");
          dialog.show();
          // For user id 42, this requests HN_URL +
          // "shop/sec/memberSec.html?memberId=42&type=1&flag=0".
          my_webview.loadUrl(AppConfig.HN_URL + "shop/sec/memberSec.html?memberId=" + AppContext.getInstance().getUserInfo().getId() + "&type=1&flag=0");
      } else {
          Toasts.showTips(getActivity(), R.drawable.tips_error, getActivity().getResources().getString(R.string.check_network));
      }
      // Set after the first loadUrl; this works because the client callbacks that use it run later
      // on the UI thread.
      swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
      // 设置进度条的颜色变化，最多可以设置4种颜色
      swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
              android.R.color.holo_orange_light, android.R.color.holo_red_light);
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
              if (AppContext.appContext.isNetworkConnected()) {
                  my_webview.loadUrl(AppConfig.HN_URL + "shop/sec/memberSec.html?memberId=" + AppContext.getInstance().getUserInfo().getId() + "&type=1&flag=0");
              } else {
                  Toasts.showTips(getActivity(), R.drawable.tips_error, getResources().getString(R.string.check_network));
              }
              // Ends the spinner at once, so a refresh has neither the spinner nor the dialog
              // while the page loads.
              swipeRefreshLayout.setRefreshing(false);

          }
      });
  }
//当前fragment不可见的时候调用的方法
  @Override
  public void onPause() {
      super.onPause();
      // pauseTimers affects every WebView in the process, not only this one, until resumeTimers is
      // called.
      my_webview.pauseTimers();
  }

  @Override
  public void onResume() {
      super.onResume();
      my_webview.resumeTimers();

  }

}
