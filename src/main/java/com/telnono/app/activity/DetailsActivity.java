/*
 * Shows a web page named by the launching intent's "url" extra in a JavaScript-enabled WebView.
 * Around the page it offers applying to a party, sharing an invite text, replying to a message and
 * sending a chat contact request. onCreate reads the extras, initUI configures the views and
 * starts the load, initClick routes the buttons to onClick, and a broadcast receiver is
 * registered. The "get" and "paty" broadcasts fill username (also fetching that user's profile
 * into userInfo) and partyId, which the add-friend and submit actions read later. A custom
 * WebChromeClient swaps the page for a full-screen video container and back, and the back key,
 * onDestroy and finish tear the WebView down.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.UserInfo;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.HXAppContext;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.storage.Preference;
import com.telnono.app.util.AppUtils;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import calreno.android.base.view.SelfAlertView;
import calreno.android.base.view.SelfPromptView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The suppression covers enabling JavaScript on my_webview in initUI.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailsActivity extends BaseSActivity {

	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public LinearLayout ll_add;
	public LinearLayout ll_share;
	public TextView tv_title;
	private ProgressDialog progressDialog;

	public Button btn_sumit;

	private FrameLayout video_fullView;// 全屏时视频加载view

	/**
	 * The full-screen video view handed over by onShowCustomView; it is non-null exactly while
	 * full-screen playback is shown, which inCustomView tests.
	 */
	private View xCustomView;

	private myWebChromeClient xwebchromeclient;

	/**
	 * The callback kept from onShowCustomView; onHideCustomView tells it the view was hidden.
	 */
	private CustomViewCallback xCustomViewCallback;

	public WebView my_webview;

	/**
	 * Loaded once in initUI and reloaded after a successful reply so the new reply appears.
	 */
	public String url;

	public String title;

	/**
	 * Set only by the "get" broadcast; the add button does nothing while it is empty, and
	 * addContact sends the request to this name.
	 */
	public String username;

	/**
	 * Set only by the "paty" broadcast; submitData refuses to apply while it is empty.
	 */
	public String partyId;
	public TextView tv_load;

	PasteEditText my_edit;
	Button btn_huifu;

	/**
	 * When present, the reply bar is shown and replies are posted against this id.
	 */
	String msgId;

	LinearLayout ll_huifu;

	/**
	 * Starts as "0" but is overwritten by the "flag" extra whenever extras exist, so it can become
	 * null.
	 */
	String flag="0";
	/**
	 * Profile of the user named by username, filled asynchronously by requestData; addContact
	 * stops silently while it is still null.
	 */
	UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_details);

		// Extras are read before initUI because initUI uses title and msgId to choose which
		// controls to show.
		if (getIntent().getExtras()!=null) {
			 url=getIntent().getExtras().getString("url");
			 title=getIntent().getExtras().getString("title");
			 msgId=getIntent().getExtras().getString("msgId");
			 flag=getIntent().getExtras().getString("flag");
		}
		initUI();
		initClick();
		registerBoradcastReceiver();
		// Resets the stored "systemInfoNum" value to "0" each time this screen is created.
		Preference.saveStringPreferences(DetailsActivity.this, "systemInfoNum", "0");
	}

	@Override
	public void initData() {
		
	}

	// 初始化控件
	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_share=(LinearLayout) findViewById(R.id.ll_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_sumit = (Button) findViewById(R.id.btn_sumit);

		my_edit = (PasteEditText) findViewById(R.id.my_edit);
		btn_huifu = (Button) findViewById(R.id.btn_huifu);
		rl_top.setBackgroundResource(R.color.navigation_color);


		ll_huifu= (LinearLayout) findViewById(R.id.ll_huifu);

		tv_load = (TextView) findViewById(R.id.tv_load);

		// The reply bar only appears when the screen was opened with a message id.
		if (StringUtils.isEmpty(msgId)) {
			ll_huifu.setVisibility(View.GONE);
		}else {
			ll_huifu.setVisibility(View.VISIBLE);
		}

		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);

		tv_title.setText(title);
		// The title picks the toolbar layout: the party title reveals the submit button, each
		// listed other title hides the add-friend button, and any other title keeps the layout
		// defaults.
		if (title.equals("聚会")) {
			btn_sumit.setVisibility(View.VISIBLE);
		} else if (title.equals("我的推荐")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("法律信仰")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("品牌推荐")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("运营管理")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("企业宣传")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("投稿记录")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("我的发布")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("我的聚会")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("新闻政策")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("消费记录")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("我的信息")) {
			ll_add.setVisibility(View.GONE);
		}else if (title.equals("我的优惠券")) {
			ll_add.setVisibility(View.GONE);
		}

		if ("1".equals(flag)) {
		}

		my_webview = (WebView) findViewById(R.id.my_webview);
		my_webview.getSettings().setJavaScriptEnabled(true);
		my_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// Page scripts can reach the JavaScriptInterface object under the global name
		// "JavaScriptInterface".
		my_webview.addJavascriptInterface(new JavaScriptInterface(
				DetailsActivity.this, my_webview), "JavaScriptInterface");

		xwebchromeclient = new myWebChromeClient();
		my_webview.setWebChromeClient(xwebchromeclient);

		my_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG",
						"getContentHeight:" + view.getContentHeight()
								+ "Height:" + view.getHeight());
				// Pages under the asset folder, such as the error page loaded in onReceivedError,
				// clear the WebView's back list so it holds no entry before them.
				if (url.contains("file:///android_asset/")) {
					view.clearHistory();
				}
				tv_load.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is offered to AppUtils.openOtherHost first; if it reports handling it
				// nothing loads, otherwise the link loads in this WebView. Returning true in both
				// cases stops the WebView from loading the link a second time on its own.
				if (AppUtils.openOtherHost(view.getContext(), url)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError er) {
				// SSL证书验证错误，停止加载页面
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The loading text is hidden here as well as in onPageFinished, so it disappears
				// whether the load succeeds or fails.
				tv_load.setVisibility(View.GONE);
				view.loadUrl("file:///android_asset/index.html");// 加载本地错误页面
			}

		});
		// The first load only happens with a network connection, and openOtherHost may take the
		// URL instead of the WebView.
		if (AppContext.appContext.isNetworkConnected()) {
			if (!AppUtils.openOtherHost(this, url)) {
				my_webview.loadUrl(url);
			}
		}else {
			Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}

	}

	/**
	 * Listens for the "get" and "paty" actions; onDestroy unregisters the same receiver, so each
	 * registration must be matched by one onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("get");
		myIntentFilter.addAction("paty");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Registered receivers run onReceive on the main thread, so the fields set here are read by
	 * click handlers without extra synchronization; "get" also starts the profile fetch for the
	 * new name.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("get")) {

				L.d("NEW",
						"aaaaa"
								+ intent.getExtras().getString("username"));
				username = intent.getExtras()
						.getString("username");
				requestData(username);

			}
			if (action.equals("paty")) {
				L.d("NEW",
						"paty:" + intent.getExtras().getString("patyId"));
				partyId = intent.getExtras()
						.getString("patyId");
			}
		}

	};

	/**
	 * True only between onShowCustomView storing a view and onHideCustomView clearing it.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	/**
	 * Used by the back key to leave full screen; portrait is forced again even if the chrome
	 * client found no custom view.
	 */
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public class myWebChromeClient extends WebChromeClient {

		private View xprogressvideo;

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Landscape, the hidden page and the hidden title bar are applied before the
			// existing-view check, so a second call while already full screen keeps them that way
			// and only releases the new view through its callback.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			my_webview.setVisibility(View.INVISIBLE);
			rl_top.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The video view is put into video_fullView and recorded together with its callback,
			// so onHideCustomView can undo exactly this.
			video_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			video_fullView.setVisibility(View.VISIBLE);
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			// The title bar returns even when no custom view exists; the rest runs only while one
			// is recorded.
			rl_top.setVisibility(View.VISIBLE);
			if (xCustomView == null)// 不是全屏播放状态
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			// The view is removed and the field cleared before the callback runs, so inCustomView
			// already reports false when the page is shown again.
			video_fullView.removeView(xCustomView);
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			my_webview.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {

			// The loading view is inflated on the first request and the same instance is returned
			// afterwards.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(DetailsActivity.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		my_webview.onResume();
		my_webview.resumeTimers();
		// Landscape is kept only while it is requested, as during full-screen video; in any other
		// case each resume forces portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		my_webview.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
		// restarts them with resumeTimers.
		my_webview.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: unregister the receiver, drop any full-screen view, blank and stop the
		// page, detach both clients, destroy, then null the field so finish's delayed task skips
		// the WebView.
		unregisterReceiver(mBroadcastReceiver);
		video_fullView.removeAllViews();
		if (my_webview != null) {
			my_webview.loadUrl("about:blank");
			my_webview.stopLoading();
			my_webview.setWebChromeClient(null);
			my_webview.setWebViewClient(null);
			my_webview.destroy();
			my_webview = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back restores the title bar; in full screen it only leaves full screen and consumes the
		// key, otherwise it blanks the page and finishes. false is returned after finish and for
		// every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rl_top.setVisibility(View.VISIBLE);
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			my_webview.loadUrl("about:blank");
			finish();

		}
		return false;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			submitData();
			break;
		case R.id.ll_share:
			// The invite text is sent as plain text through a chooser; if no activity can take it,
			// ActivityNotFoundException is caught and a toast is shown.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.putExtra(Intent.EXTRA_TEXT,"易和源邀您下载:\n"+AppConfig.request_share);
			Intent chooserIntent = Intent.createChooser(sendIntent, "分享");
			DetailsActivity.this.getPackageManager()
					.queryIntentActivities(chooserIntent, 0);
			try {
				if (chooserIntent != null)
					startActivity(chooserIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(DetailsActivity.this,
						"Can't find share component to share", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.ll_add:
			// With no username from a "get" broadcast the add button does nothing; an existing
			// contact opens ChatActivity with its id, anyone else gets a prompt for a verification
			// message.
			if (StringUtils.isEmpty(username)) {
				return;
			}
			 ((DemoHXSDKHelper)HXSDKHelper.getInstance()).setContactList(null);
			 if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(username)){
				 Intent intent=new Intent(DetailsActivity.this,ChatActivity.class);
					intent.putExtra("userId",username);//发送好友Id
					startActivity(intent);
			 }else {

					LinkedHashMap<String, OnClickListener> map = new LinkedHashMap<String, OnClickListener>();
					map.put("取消", null);
					map.put("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The prompt's typed text is read from the clicked view's tag; an
							// empty input falls back to the Add_a_friend string before addContact
							// sends it.
							if (StringUtils.isEmpty(v.getTag().toString())) {
								st2 = getResources().getString(
										R.string.Add_a_friend);
							} else {
								st2=v.getTag().toString();
							}
							addContact();
						}
					});
					SelfPromptView.showPromptView(DetailsActivity.this,
							0,
							"系统提示",
							"请输入验证信息", false,
							InputType.TYPE_TEXT_FLAG_CAP_WORDS, map);
			 }
			break;
		case R.id.btn_huifu:
			// An empty reply shows a tip and stops; without msgId nothing happens. Otherwise the
			// content is posted with the current user id, msgId and flag "1".
			if (StringUtils.isEmpty(my_edit.getText().toString())) {
				Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, "回复内容不能为空!");
				break;
			}
			if (StringUtils.isEmpty(msgId)) {
				return;
			}
			if (AppContext.getInstance().isNetworkConnected()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("addUserId", AppContext.getInstance().getUserInfo()
						.getId());
				map.put("id", msgId);
				map.put("flag","1");
				map.put("content", my_edit.getText().toString());
				ApiClient.requestNetHandle(DetailsActivity.this,
						AppConfig.request_huifu, map, "加载中", new ResultListener() {
							
							@Override
							public void onSuccess(String json) {
								Toasts.showTips(DetailsActivity.this, 0, "回复成功!");
								// After a successful reply the input is cleared and url reloaded;
								// a failure also clears the input and shows the server message.
								my_edit.setText("");
								my_webview.loadUrl(url);
							}
							
							@Override
							public void onNullData(String msg) {
								
							}
							
							@Override
							public void onFailure(String msg) {
								my_edit.setText("");
								Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, msg);
							}
						});
			} else {
				Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, getResources().getString(R.string.check_network));
			}
			break;
		}
	}
	
	//显示提示框
	public void showDialog(LinkedHashMap<String, OnClickListener> map) {
		SelfAlertView.showAlertView(DetailsActivity.this, "温馨提示", "您的资料未完善,请完善后在添加好友!",
				map);
	}

	//显示提示框
	public void showLevelDialog(LinkedHashMap<String, OnClickListener> map) {
		SelfAlertView.showAlertView(DetailsActivity.this, "温馨提示", "您的等级太低,请升级后在添加好友!",
				map);
	}
	/**
	 * Verification message sent with the contact request; set by the prompt's confirm button
	 * before addContact runs.
	 */
	String st2="";
	/**
	 * Created with the activity on the main thread, so runnables posted by finish run on the main
	 * thread.
	 */
	Handler handler=new Handler();
	/**
	 * 添加contact
	 */
	public void addContact() {
		// The checks run in order: five profile fields must be filled, the target must not be
		// oneself, must not already be a contact, and must not outrank the user; only then is the
		// request sent.
		LinkedHashMap<String, OnClickListener> map = new LinkedHashMap<String, OnClickListener>();
		map.put("过一会", null);
		map.put("去完善", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DetailsActivity.this,UserInfoActivity.class));
			}
		});
		// Each empty profile field shows the incomplete-profile dialog, whose second button opens
		// UserInfoActivity.
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getLocal())) {
			showDialog(map);
			return;
		}
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getFirm())) {
			showDialog(map);
			return;
		}
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getVocation())) {
			showDialog(map);
			return;
		}
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getPhone())) {
			showDialog(map);
			return;
		}
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getDesc())) {
			showDialog(map);
			return;
		}

		if (HXAppContext.getInstance().getUserName().equals(username)) {
			String str = getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", str));
			return;
		}
		 ((DemoHXSDKHelper)HXSDKHelper.getInstance()).setContactList(null);
		if (((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(username)) {
			// 判断是否已在好友列表里
			if (EMContactManager.getInstance().getBlackListUsernames().contains(username))
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
						"此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
			else {
				String strin = getString(R.string.This_user_is_already_your_friend);
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", strin));
			}
			return;
		}
		//判断等级
		if (userInfo!=null) {
			String my_level=AppContext.getInstance().getUserInfo().getLevel();
			String frid_level=userInfo.getLevel();

			if (StringUtils.isEmpty(my_level)) {
				my_level="0";
			}if (StringUtils.isEmpty(frid_level)) {
				frid_level="0";
			}
			int my=Integer.parseInt(my_level.trim());
			int your=Integer.parseInt(frid_level.trim());

			if (my>your||my==your) {

			}else {
				LinkedHashMap<String, OnClickListener> map_y = new LinkedHashMap<String, OnClickListener>();
				map_y.put("过一会", null);
				map_y.put("去升级", new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(DetailsActivity.this, VipActivity.class));
					}
				});
				showLevelDialog(map_y);
				return;
			}
		} else {
			return;
		}
		// 如果符合要求 ，则发送好友请求
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(username, st2);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	@Override
	public void initClick() {
		// All five controls share the activity's onClick, which dispatches on the view id.
		ll_back.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
		btn_huifu.setOnClickListener(this);
		ll_share.setOnClickListener(this);

	}

	@Override
	public void finish() {
		// After the normal finish, a worker thread posts to the main-thread handler, so the
		// WebView is destroyed on the main thread one second later unless onDestroy has already
		// set it to null.
		super.finish();
		new Thread(new Runnable() {

			@Override
			public void run() {

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(my_webview!=null){
							my_webview.destroyDrawingCache();
						}
						if(my_webview!=null){
							my_webview.destroy();
						}
					}
				}, 1000);
			}
		}).start();
	}

	public void requestData(String username) {
		// Looks the user up by phone equal to username, with an empty progress message.
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("phone",username);
			ApiClient.requestNetHandle(this, AppConfig.request_userInfoById, map, "",
					new ResultListener() {

				@Override
				public void onSuccess(String json) {
					// fastjson maps the reply onto UserInfo; the avatar, nickname and login name
					// are then stored through UserUtils.saveUserInfo.
					userInfo = JSON.parseObject(json,
							UserInfo.class);
					if (userInfo !=	null) {
						L.d("TAG", "用户详细信息是:"+userInfo.toString());
						User user = new User();
						user.setAvatar(userInfo.getPicUrl());
						user.setNick(userInfo.getNickName());
						user.setUsername(userInfo.getLoginName());
						UserUtils.saveUserInfo(user);
					}
				}

				@Override
				public void onNullData(String msg) {

				}

				@Override
				public void onFailure(String msg) {
					Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, msg);
				}
			});
		}else {
			Toasts.showTips(DetailsActivity.this, 0, getResources().getString(R.string.check_network));
		}
	}
	public void submitData(){
		// Without a partyId from a "paty" broadcast the application fails at once; otherwise the
		// user id and partyId are posted.
		if (StringUtils.isEmpty(partyId)) {
			Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, "申请失败!");
			return;
		}
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("addUserId", AppContext.getInstance().getUserInfo().getId());
			map.put("partyId", partyId);
			ApiClient.requestNetHandle(DetailsActivity.this, AppConfig.request_sqParty, map,"申请中",new ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					Toasts.showTips(DetailsActivity.this, 0, "申请成功!");
					// A successful application closes the screen; a failure shows a fixed message
					// instead of the server's.
					finish();
				}
				
				@Override
				public void onNullData(String msg) {
					
				}
				
				@Override
				public void onFailure(String msg) {
					Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, "申请失败!");
				}
			});
		}else {
			Toasts.showTips(DetailsActivity.this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}
	}
}
