/*
 * Startup screen that shows a start image from the server and then routes the user. It checks the
 * stored "first_open" flag. If the flag is unset, it opens the explanation page after one second.
 * Otherwise it waits 0 or 3 seconds and then, on a background thread, opens the main page for a
 * logged-in user with a login name, or the login page. The two handlers pass control in turn
 * through delayed messages.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.utils.StringUtils;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.http.AppConfig;
import com.telnono.app.storage.Preference;
import com.telnono.app.util.L;

/**
 * 启动页面
 */
@SuppressLint("HandlerLeak")
public class AppStart extends InstrumentedActivity {
	private ImageLoader imageLoader;
	private ImageView img_bg;
	/**
	 * Message 101 leaves for the explanation page. Message 102 only chooses the delay before
	 * handler1 decides between the main and login pages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				startActivity(new Intent(AppStart.this, ExplainPage.class));
				AppStart.this.finish();
				break;
			case 102:
				// The app-wide open flag is set by handler1 once the main page has been opened.
				// When it is set, routing happens at once; otherwise the start image stays up for
				// 3 seconds.
				if(AppContext.getInstance().getIsOpen()){
					handler1.sendEmptyMessageDelayed(0, 0);
				}else{
					handler1.sendEmptyMessageDelayed(0, 3000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);
		appContext = (AppContext) getApplication();
		img_bg = (ImageView) findViewById(R.id.img_bg);

		imageLoader = ImageLoader.getInstance();
		// Both caches are cleared first, so the start image is fetched again rather than shown
		// from an older cached copy.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		imageLoader.displayImage(AppConfig.HN_URL_img+"uploadFiles/head/startImg.jpg", img_bg);

		checkStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		L.e("NIU", "AppStart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the wait ended: no next screen opens.
		handler.removeCallbacksAndMessages(null);
		handler1.removeCallbacksAndMessages(null);
	}

	private void checkStart() {
		// The default is false, so a missing preference is treated as a first launch.
		boolean isOpen = Preference.getBoolPreferences(AppStart.this,
				"first_open", false); // 是否开启过

		if (!isOpen) {
			handler.sendEmptyMessageDelayed(101, 1000);// 显示说明页
		} else {
			handler.sendEmptyMessage(102);// 显示主页
		}
	}
	/**
	 * Any message what value leads here; the login check runs on a new thread.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Both conditions must hold to reach the main page; if either fails, the login
					// page opens.
					if (DemoHXSDKHelper.getInstance().isLogined() && !StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getLoginName())) {
						startActivity(new Intent(AppStart.this, MainActivity.class));
						AppContext.getInstance().setIsOpen(true);
						finish();
					} else {
						Intent intent = new Intent(AppStart.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}).start();

		}
	};
	AppContext appContext; // 全局Context
}
