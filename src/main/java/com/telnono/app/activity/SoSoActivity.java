/*
 * A keyword search screen whose results appear in an embedded WebView. initUI turns on JavaScript
 * and exposes a JavaScriptInterface bridge to page scripts. It also installs a client that swaps
 * in a bundled local page on load errors and lets AppUtils.openOtherHost decide about each link.
 * Tapping search checks the keyword and the network, then loads the category list page with the
 * keyword, page 0 and the current user's id as query parameters.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.util.AppUtils;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

/**
 * 搜索: the category list page of the keyword (name=), with the JavaScriptInterface bridge.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SoSoActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public EditText et_name;
	public Button btn_search;
	public WebView my_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_soso);
		this.initUI();
		this.initData();
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("搜索");
		et_name = (EditText) findViewById(R.id.et_name);
		btn_search = (Button) findViewById(R.id.btn_search);
		my_webview = (WebView) findViewById(R.id.my_webview);
		my_webview.getSettings().setJavaScriptEnabled(true);
		my_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Page scripts reach the bridge under the name JavaScriptInterface, and the bridge is
		// built with this activity and this WebView.
		my_webview.addJavascriptInterface(new JavaScriptInterface(this, my_webview), "JavaScriptInterface");
		my_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error, the view replaces the failed page with the bundled asset page
				// index.html.
				view.loadUrl("file:///android_asset/index.html");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that the link was handled and must not be
				// loaded; returning false lets the WebView load it in place.
				return AppUtils.openOtherHost(view.getContext(), url);
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	public void search(String name) {
		// An empty keyword stops here with an error tip, before any network check or page load.
		if (StringUtils.isEmpty(name)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入关键字!");
			return;
		}
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		// The keyword is appended as typed, so the keyword ab gives request_qt_type followed by
		// name=ab&page=0&userId= and the id from the cached user info.
		my_webview.loadUrl(AppConfig.request_qt_type + "name=" + name + "&page=0&userId="
				+ AppContext.getInstance().getUserInfo().getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_search:
			search(et_name.getText().toString());
			break;
		}
	}
}
