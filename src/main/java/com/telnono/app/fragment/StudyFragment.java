/*
 * Builds a study page from three parts: a WebView showing a server page, a banner carousel fetched
 * from the server, and four tiles that each open StudyActivity. onActivityCreated binds the views
 * and configures the WebView and its client. It loads the page only when the network is connected,
 * then wires the tile clicks and requests the banners. Banner JSON becomes a PropagandaInfo list,
 * and loadPic builds the pager adapter and dot indicators, then starts a timer that advances the
 * pager every 4 seconds on the UI thread; onDestroyView stops that timer. The fields refHeight,
 * reftag, isref and okRef are shared between the client's onPageFinished and the scroll view touch
 * listener, which calls the page's funFromjs only after a page has finished loading.
 */
package com.telnono.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.activity.StudyActivity;
import com.telnono.app.adpater.XWAdapter;
import com.telnono.app.entity.PropagandaInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.js.JavaScriptInterface;
import com.telnono.app.util.L;
import com.telnono.app.util.Toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class StudyFragment extends Fragment implements android.view.View.OnClickListener {

	// 定义一个WebView属性
	WebView my_webview;
	/**
	 * Outer scroll view; the touch listener measures how close its content is to the bottom.
	 */
	private ScrollView my_sv;
	private ListView my_listview;
	XWAdapter my_adapter;
	public LinearLayout ll_zcfg, ll_hygf, ll_yygl, ll_qyxc;
	private LinearLayout ll_dotGroup;
	View view;
	private ViewPager view_pager;
	public LinearLayout ll_mengyou;
	PicsAdapter picsAdapter;

	public ImageLoader imageLoader;

	/**
	 * WebView height recorded at the first finished page load; used as a fixed height when isref
	 * is false.
	 */
	private double refHeight;
	/**
	 * Selects the height mode in onPageFinished: true gives the WebView wrap-content height, false
	 * gives it refHeight.
	 */
	private Boolean isref = true;
	/**
	 * Stays 0 until the first onPageFinished, then becomes 1, so refHeight is captured only once.
	 */
	private int reftag = 0;
	/**
	 * False until a page has finished loading; until then the near-bottom touch does not call into
	 * JavaScript.
	 */
	private Boolean okRef = false;
	/**
	 * Index of the selected banner page, read by initPoints, onPageSelected and the timer task to
	 * pick the next page.
	 */
	private int curIndex = 0;
	/** The banner timer that startAutoScroll starts; shut down with the view. */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.d("TAG", "onCreateView");
		// The inflated root is kept in a field and returned to the fragment manager.
		view = inflater.inflate(R.layout.layout_study, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before loadPic runs, because PicsAdapter.setData loads each banner image
		// through it.
		imageLoader = ImageLoader.getInstance();
		my_sv = (ScrollView) this.getView().findViewById(R.id.my_sv);
		my_listview = (ListView) this.getView().findViewById(R.id.my_listview);
		ll_zcfg = (LinearLayout) this.getView().findViewById(R.id.ll_zcfg);
		ll_hygf = (LinearLayout) this.getView().findViewById(R.id.ll_hygf);
		ll_yygl = (LinearLayout) this.getView().findViewById(R.id.ll_yygl);
		ll_qyxc = (LinearLayout) this.getView().findViewById(R.id.ll_qyxc);
		ll_dotGroup = (LinearLayout) this.getView().findViewById(R.id.dotgroup);
		view_pager = (ViewPager) this.getView().findViewById(R.id.view_pager);

		my_webview = (WebView) this.getView().findViewById(R.id.my_webview);
		// 开启JavaScript
		my_webview.getSettings().setJavaScriptEnabled(true);
		// 开启缓存
		my_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 使用缓存

		/** 暴露对象，接收JS对象 */
		my_webview.addJavascriptInterface(new JavaScriptInterface(this.getActivity(), my_webview),
			"JavaScriptInterface");
		ll_mengyou = (LinearLayout) this.getView().findViewById(R.id.ll_mengyou);

		// The client keeps app URLs inside the WebView and hands every other URL to an external
		// app. Any load error falls back to the bundled asset index, and an SSL error aborts the
		// load.
		my_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String urs) {
				super.onPageFinished(view, urs);
				L.d("NEW", "getContentHeight:" + view.getContentHeight() + "Height:" + view.getHeight());
				L.d("TAG", "reftag:" + reftag + "isref:" + String.valueOf(isref));
				// Only the first finished load records the height; later loads keep the first
				// value.
				if (reftag == 0) {
					reftag = 1;
					refHeight = view.getHeight();
				}
				// Enables the touch listener's JavaScript call from now on.
				okRef = true;
				if (!isref) {
					isref = true;
					// 将WebView的可用高度进行调整。
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						(int) refHeight));
				} else {
					// 将WebView的可用高度进行调整。
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// 刷新
				view.refreshDrawableState();
				// The scroll view is reset to wrap content so that its height follows the resized
				// WebView.
				my_sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
				my_sv.refreshDrawableState();

				/**
				 * 加载本地文件时，清除掉WEBVIEW历史信息
				 */

				if (urs.contains("file:///android_asset/")) {
					// Clears the back/forward list whenever a bundled asset page finishes loading,
					// such as the fallback page after an error.
					view.clearHistory();
				}
				L.d("TAG", "reftag:" + reftag + "isref:" + String.valueOf(isref));

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the content with the bundled index page; its
				// onPageFinished then clears the history.
				view.loadUrl("file:///android_asset/index.html");

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView's own handling, so app URLs are loaded
				// explicitly with loadUrl, while all others go to openExternally.
				if (isAppUrl(url)) {
					view.loadUrl(url); // 使用当前WebView处理跳转
				} else {
					openExternally(url);
				}
				return true; // true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error is not shown.
				handler.cancel();
			}

		});
		// When offline, only a toast is shown; nothing loads, so okRef stays false and near-bottom
		// touches call no JavaScript.
		if (AppContext.appContext.isNetworkConnected()) {
			my_webview.loadUrl(AppConfig.HN_URL + "shop/module/index.html?flag=1&pId=1");
		} else {
			Toasts.showTips(getActivity(), R.drawable.tips_error, getResources().getString(R.string.check_network));
		}

		ll_mengyou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		my_webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 消费长按事件
				return true;
			}
		});

		my_sv.setOnTouchListener(new TouchListenerImpl());

		// 初始化点击事件
		initclick();
		// Banners are requested after the click wiring; the carousel stays empty until the
		// response arrives.
		requestImg();
	}

	/**
	 * A URL counts as part of the app when it starts with HN_URL or with the asset prefix; null
	 * never does.
	 */
	private boolean isAppUrl(String url) {
		return url != null && (url.startsWith(AppConfig.HN_URL) || url.startsWith("file:///android_asset/"));
	}

	/**
	 * Returns silently when the URL is null or the fragment is detached. If no installed app can
	 * handle the VIEW intent, it logs instead of crashing.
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

	/**
	 * When offline nothing is requested. The null-data and failure callbacks are empty, so in
	 * those cases the pager simply stays without pages.
	 */
	public void requestImg() {
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandle(getActivity(), AppConfig.HN_URL + "shop/module/getBannerImg.html", null,
				"", new ResultListener() {

					@Override
					public void onSuccess(String result) {
						// A null or empty parse result skips loadPic, which relies on at least one
						// banner being present.
						List<PropagandaInfo> banners = JSON.parseArray(result, PropagandaInfo.class);

						Log.d("TAG", String.valueOf(banners));

						if (banners != null && banners.size() > 0) {
							loadPic(banners);
						}
					}

					@Override
					public void onNullData(String message) {

					}

					@Override
					public void onFailure(String message) {

					}
				});

		}
	}

	/**
	 * Requires a non-empty list: initPoints marks the dot at curIndex, and the timer divides by
	 * the page count.
	 */
	public void loadPic(List<PropagandaInfo> list) {

		picsAdapter = new PicsAdapter();
		picsAdapter.setData(list);
		view_pager.setAdapter(picsAdapter);// 设置适配器
		view_pager.setOnPageChangeListener(new MyPageChangeListener());// 页面变化时的监听器
		initPoints(list.size());

		// 开始自动切换页面
		startAutoScroll();
	}

	/**
	 * 初始化显示页面底部小点
	 */
	private void initPoints(int size) {
		// Adds one 15×15 dot with a 20-pixel right margin per banner, then swaps the dot at
		// curIndex to the selected image.
		for (int i = 0; i < size; i++) {

			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(15, 15);
			vlp.setMargins(0, 0, 20, 0);
			iv.setLayoutParams(vlp);// 设置小点的大小
			iv.setImageResource(R.drawable.dot1);// 设置为默认图片
			ll_dotGroup.addView(iv);

		}
		// 把当前页对应的小点设置为选中图片
		((ImageView) ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.dot2);

	}

	/**
	 * 开始自动切换页面
	 */
	private void startAutoScroll() {
		// Single-thread timer whose first run comes 2 seconds after start, with 4 seconds between
		// the end of one run and the next.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔4秒钟切换一张图片
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 4, TimeUnit.SECONDS);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The field stays null if no banners ever loaded; shutdownNow cancels the pending runs.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	public void initclick() {

		ll_zcfg.setOnClickListener(this);
		ll_hygf.setOnClickListener(this);
		ll_yygl.setOnClickListener(this);
		ll_qyxc.setOnClickListener(this);
	}

	// 事件
	@Override
	public void onClick(View v) {
		// Each tile opens StudyActivity with a pid extra of 2 to 5 and a matching title extra.
		switch (v.getId()) {

			case R.id.ll_zcfg:
				startActivity(new Intent(getActivity(), StudyActivity.class).putExtra("pid", "2").putExtra(
					"title", "法律信仰"));
				break;
			case R.id.ll_hygf:
				startActivity(new Intent(getActivity(), StudyActivity.class).putExtra("pid", "3").putExtra(
					"title", "品牌推荐"));
				break;
			case R.id.ll_yygl:
				startActivity(new Intent(getActivity(), StudyActivity.class).putExtra("pid", "4").putExtra(
					"title", "运营管理"));
				break;
			case R.id.ll_qyxc:
				startActivity(new Intent(getActivity(), StudyActivity.class).putExtra("pid", "5").putExtra(
					"title", "企业宣传"));
				break;
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Cleared when a drag begins and set when the pager starts settling; it is checked at
		 * idle.
		 */
		boolean dragging = false;

		// 滑动状态发生变化的回调方法
		//
		// arg0   取值有：  
		//		  ViewPager.SCROLL_STATE_DRAGGING   用户开始触碰viewPager时会调用一次
		//		  ViewPager.SCROLL_STATE_IDLE	放手后最终停留在某个位置后，会调用一次
		//		  ViewPager.SCROLL_STATE_SETTLING   放手后，由于惯性滚动到最终停留位置前，会调用一次
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// At idle, with the flag clear, the last page jumps to 0 and the first page jumps to
			// the last page. With 3 banners, settling to index 2 with the flag clear calls
			// setCurrentItem(0).
			switch (arg0) {

				case ViewPager.SCROLL_STATE_IDLE: // no scroll
					if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !dragging) {
						view_pager.setCurrentItem(0); // 换到第一页
					} else if (view_pager.getCurrentItem() == 0 && !dragging) {
						view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:// start to drag
					dragging = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// end to drag
					dragging = true;
					break;
				default:
					break;
			}
		}

		// 页面滑动中的回调方法  
		//   arg0   当前页面
		//   arg1   当前页面偏移的百分比
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 页面选中状态改变的回调方法
		@Override
		public void onPageSelected(int arg0) {
			// 取出当前页面和以前页面标志点
			ImageView currentPoint = (ImageView) ll_dotGroup.getChildAt(arg0);
			// curIndex still holds the previously selected page here. The null checks cover pager
			// indexes that have no matching dot.
			ImageView oldPoint = (ImageView) ll_dotGroup.getChildAt(curIndex);

			if (currentPoint != null)
				currentPoint.setImageResource(R.drawable.dot2);
			if (oldPoint != null)
				oldPoint.setImageResource(R.drawable.dot1);

			// Updated last, so the next timer tick advances from this page.
			curIndex = arg0;
		}

	}

	/**
	 * 切换图片的任务
	 *
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// The timer fires on a background thread, so the pager change is posted to the UI
			// thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int count = picsAdapter.getCount();
					// With 3 banners and curIndex 2 the next page is (2 + 1) % 3 = 0. The timer
					// starts only after a non-empty list, so count is at least 1.
					view_pager.setCurrentItem((curIndex + 1) % count);
				}
			});

		}

	}

	class PicsAdapter extends PagerAdapter {

		/**
		 * One ImageView per banner, created once in setData and reused every time the pager asks
		 * for a page.
		 */
		private List<ImageView> views = new ArrayList<ImageView>();

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		/**
		 * Appends one full-size FIT_XY ImageView per banner; displayImage fills each view
		 * asynchronously from the banner URL.
		 */
		public void setData(List<PropagandaInfo> list) {
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(getActivity());
				ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(vlp);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);

				imageLoader.displayImage(list.get(i).getBannerImg(), iv);

				views.add(iv);
			}
		}

		/**
		 * Returns null for positions at or past the end of the list.
		 */
		public Object getItem(int position) {
			return position < this.getCount() ? views.get(position) : null;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Detaches the cached view from the pager but keeps it in the list, so instantiateItem
			// can add it again later.
			if (position < views.size())
				((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports the object's index in the list.
			return views.indexOf(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = null;

			// Positions past the list return null and add nothing to the pager.
			if (position < views.size()) {
				imageView = views.get(position);
				((ViewPager) container).addView(imageView);
				return views.get(position);
			}

			return null;
		}

	}

	// 定义一个实现View.OnTouchListener接口的类
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			switch (motionevent.getAction()) {
				// 滑到接近底部时进行刷新
				case MotionEvent.ACTION_MOVE: {
					// Near-bottom test: with scrollY 800, a visible height of 1000 and content
					// 1950 tall, 1950 − 1800 = 150 ≤ 200, so the WebView is reset to wrap content.
					int sv_lin = view.getScrollY();
					int sv_val = view.getHeight();
					int sv_sca = my_sv.getChildAt(0).getMeasuredHeight();
					// 剩余不超过200时进行刷新。
					if (sv_sca - (sv_lin + sv_val) <= 200) {
						// 将WebView设置为自动适应
						my_webview.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						my_webview.refreshDrawableState();
						L.d("NEW", "我他妈就是滑动到底不了");
						// Calls funFromjs only after some page has finished; isref = true makes
						// the next onPageFinished keep wrap-content height.
						if (okRef) {
							isref = true;
							my_webview.loadUrl("javascript:funFromjs()");
						}
					}
				}
			}
			// 返回false，不消费触摸事件
			return false;
		}
	}

}
