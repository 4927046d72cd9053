/*
 * Shows a server page in a WebView inside a pull-to-refresh layout. onActivityCreated wires up the
 * view, the JavaScript bridge and the page client, then posts a delayed message whose handler does
 * the first load. Pulling down repeats that same load. A load error swaps in the bundled index
 * page, and any link outside the app's server or bundled pages is handed to the browser by
 * AppUtils.openOtherHost. The pending message is cancelled in onDestroyView, and WebView timers
 * pause and resume with the fragment.
 */
package com.telnono.app.seek.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.utils.L;
import com.telnono.app.AppContext;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.util.AppUtils;
import com.telnono.app.util.Toasts;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ZYFragment extends Fragment{
	/**
	 * Set in onActivityCreated; the handler, the listeners and the lifecycle methods all expect it
	 * to be set already.
	 */
	WebView my_webview;
	/**
	 * Bound to the looper of the thread that creates the fragment. Its only message, with what 0,
	 * does the first page load one second after onActivityCreated.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(AppContext.appContext.isNetworkConnected()){
				// The query carries fixed parameters plus the signed-in user's id, so
				// getUserInfo() must return a user here.
				my_webview.loadUrl(AppConfig.request_qt_type + "pId=fa4f71e3ceca484199423d40d07c12bd&page=0&flag=资源&userId="+AppContext.getInstance().getUserInfo().getId());
		 	 }else{
		 		// Offline, nothing loads and only a tip shows; the page stays as it was.
		 		Toasts.showTips(getActivity(), R.drawable.tips_error, getResources().getString(R.string.check_network));
		 	 }
		}
	};
	private SwipeRefreshLayout swipeRefreshLayout; 
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_fragment, container,false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		my_webview = (WebView) getView().findViewById(R.id.my_webview);
		my_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches each page from the network, so a refresh always shows current
		// server content.
		my_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//添加js接口
		my_webview.addJavascriptInterface(new JavaScriptInterface(getActivity(), my_webview), "JavaScriptInterface");
		// Returning true consumes the long press, so the WebView's own long-press handling never
		// runs.
		my_webview.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		my_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());
				swipeRefreshLayout.setRefreshing(false);
				// Bundled pages appear after an error. Clearing history there means Back cannot
				// return to the pages loaded before.
				if(url.contains("file:///android_asset/")){
					//清楚浏览记录
					view.clearHistory();
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,	String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				swipeRefreshLayout.setRefreshing(false);
				// Any load error replaces the page with the bundled index; its onPageFinished then
				// clears the history.
				view.loadUrl("file:///android_asset/index.html");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true (opened in the browser) cancels the load here; false lets the page load in
				// this WebView, with the bridge.
				return AppUtils.openOtherHost(view.getContext(), url);
			}
		});
		//设置下拉刷新组件
		 swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);   
		 // swipeRefreshLayout is assigned after the WebViewClient is set. The client reads it only
		 // once a page loads, which first happens from the delayed message after this method
		 // returns.
		 swipeRefreshLayout.setColorSchemeResources( 
	              android.R.color.holo_blue_bright, android.R.color.holo_green_light,   
	              android.R.color.holo_orange_light, android.R.color.holo_red_light);   
	    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {   
	    	@Override
	    	public void onRefresh() {
	    		if(AppContext.appContext.isNetworkConnected()){
	    			my_webview.loadUrl(AppConfig.request_qt_type + "pId=fa4f71e3ceca484199423d40d07c12bd&page=0&flag=资源&userId="+AppContext.getInstance().getUserInfo().getId());
			 	}else{
			 		Toasts.showTips(getActivity(), R.drawable.tips_error, getResources().getString(R.string.check_network));
			 	}
	    		// The spinner stops at once rather than waiting for the page; onPageFinished stops
	    		// it again when the page arrives.
	    		swipeRefreshLayout.setRefreshing(false);
	    	}
		});
	    // 利用handler延迟发送更新数据  
	    handler.sendEmptyMessageDelayed(0, 1000); 
	}

	@Override
	public void onPause() {
		// pauseTimers acts on every WebView in the process, not only this one.
		super.onPause();
		//通知 WebView 暂停所有任务。
		my_webview.pauseTimers();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		//通知 WebView 恢复暂停时所有暂停的布局任务，只能够用作在 pauseTimers（）方法暂停之后使用。
		my_webview.resumeTimers();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending first-load message so it cannot run once the view is gone.
		handler.removeMessages(0);
	}
}
