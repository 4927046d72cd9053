/*
 * Builds the load-more footer row in code: a vertical LinearLayout holding one horizontal content
 * row with a small spinner and a text. show, hide and hideAll only switch the content row's
 * visibility. The footer itself stays attached to the list, and PullRefreshListView calls show and
 * hideAll around each load.
 */
package com.telnono.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部“加载更多”的页脚，全部在代码中创建，不用布局资源。
 * <p>
 * 三种状态：
 * <ul>
 * <li>{@link #show()}：显示进度圈和“加载中...”；</li>
 * <li>{@link #hide()}：加载结束，不再显示提示，但页脚仍占着一行的高度；</li>
 * <li>{@link #hideAll()}：整个页脚收起，高度为 0，完全看不到。</li>
 * </ul>
 * 新建的页脚处于 hideAll 的状态：列表只有在滑到底部开始加载时才调用 show()，
 * 而 GroupAdapter 是在绘制页脚行时才创建它的，所以默认显示“加载中...”会一直挂在列表底部。
 */
public class FootView extends LinearLayout {

	/** 进度圈与文字所在的内容区，收起页脚时隐藏的就是它 */
	private LinearLayout content;
	private ProgressBar progressBar;
	private TextView textView;

	public FootView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		// Converts 10 dp to pixels, rounded to nearest. At density 2.0, 10×2+0.5 = 20.5 truncates
		// to 20 px. At density 1.5 it gives 15.5, so 15 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);

		// The small progress-bar style keeps the spinner about the height of one text line.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		content.addView(progressBar, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setText("加载中...");
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The same dp padding separates the spinner from the text.
		textParams.leftMargin = padding;
		content.addView(textView, textParams);

		addView(content, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		hideAll();
	}

	/**
	 * 显示“加载中...”
	 */
	public void show() {
		content.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// The text is reset on each show, so any text set elsewhere does not persist into the next
		// load.
		textView.setText("加载中...");
	}

	/**
	 * 加载结束：隐藏提示，保留页脚所占的高度
	 */
	public void hide() {
		content.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏整个页脚：高度收为 0
	 */
	public void hideAll() {
		// With its only child GONE and no padding of its own, the footer wraps to zero height.
		content.setVisibility(View.GONE);
	}
}
