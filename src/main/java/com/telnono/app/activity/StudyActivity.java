/*
 * A category list screen backed by a WebView. onCreate reads the pid and title extras before
 * initUI, which shows the title and configures the WebView with JavaScript, the bridge, an
 * error-page fallback and link interception. initData then loads the category page built from pid,
 * title and the user id, or shows a network tip when offline. The 发布 link forwards the same pid
 * and title to StudyReleaseActivity.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.util.AppUtils;
import com.telnono.app.util.Toasts;

/**
 * 学习分类: the category's list page (extras pid, title) and 发布.
 */
@SuppressLint("SetJavaScriptEnabled")
public class StudyActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public TextView tv_fabu;
	public WebView my_webview;
	private String pid;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_study_list);
		// Both extras are read before initUI because initUI sets the title text from title; a
		// missing extra leaves its field null.
		pid = getIntent().getStringExtra("pid");
		title = getIntent().getStringExtra("title");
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
		tv_title.setText(title);
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		my_webview = (WebView) findViewById(R.id.my_webview);
		my_webview.getSettings().setJavaScriptEnabled(true);
		my_webview.addJavascriptInterface(new JavaScriptInterface(this, my_webview), "JavaScriptInterface");
		my_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("file:///android_asset/index.html");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return AppUtils.openOtherHost(view.getContext(), url);
			}
		});
	}

	@Override
	public void initData() {
		if (AppContext.getInstance().isNetworkConnected()) {
			// title is also sent as the flag parameter, as given; for example, pid 5 and title
			// news give request_qt_type followed by pId=5&page=0&flag=news&userId= and the user
			// id.
			my_webview.loadUrl(AppConfig.request_qt_type + "pId=" + pid + "&page=0&flag=" + title + "&userId="
					+ AppContext.getInstance().getUserInfo().getId());
		} else {
			// When offline, only the tip is shown, and the page is loaded again only if initData
			// runs again.
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		tv_fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_fabu:
			startActivity(new Intent(this, StudyReleaseActivity.class).putExtra("pid", pid).putExtra("title", title));
			break;
		}
	}
}
