/*
 * A ListView that asks its listener for more rows when the last data row scrolls into view. One
 * internal scroll listener checks isLastRowVisible on each scroll callback and when scrolling
 * stops. Either check may call loadMore. The loading flag allows only one request until
 * onLoadMoreComplete clears it and collapses the footer.
 */
package com.telnono.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带“滑到底部自动加载更多”的 ListView，全部在代码中创建，不用布局资源。
 * <p>
 * 构造时加入一个头部行（空的，高度为 0，不可点击），所以数据行的位置从 1 开始，
 * 点击回调里的 position 要减一才是数据的下标。另加一个 {@link FootView} 页脚，平时收起。
 * <p>
 * 列表滑到最后一个数据行、且当前没有正在进行的加载时，显示页脚“加载中...”并调用一次
 * {@link OnLoadMoreListener#onLoadMore()}；调用方加载结束（成功或失败）后必须调用
 * {@link #onLoadMoreComplete()}，否则不会再触发下一次加载。
 * <p>
 * 只有滚动才会触发：手指拖动或惯性滑动中到底、滑动停止时在底部、或者通过移动
 * （例如 setSelection）从看不到最后一行变为看到最后一行。单纯的重新布局（数据追加、
 * 页脚展开或收起）不触发，以免一屏放得下全部数据或没有更多数据时反复请求。
 */
public class PullRefreshListView extends ListView {

	/**
	 * 加载更多的回调
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private LinearLayout headView;
	private FootView footView;
	/** 是否正在加载 */
	private boolean loading = false;
	/**
	 * Last state from onScrollStateChanged; while it is not IDLE, any onScroll that sees the
	 * bottom may load.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Together with wasAtBottom, tells a real move to the bottom from a relayout that leaves the
	 * first row in place.
	 */
	private int lastFirstVisibleItem = 0;
	/** 上一次回调时最后一个数据行是否可见 */
	private boolean wasAtBottom = false;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = new LinearLayout(context);
		// The empty, non-selectable header shifts data positions by one.
		addHeaderView(headView, null, false);
		setHeaderDividersEnabled(false);

		footView = new FootView(context);
		addFooterView(footView, null, false);
		setFooterDividersEnabled(false);

		// The listener is installed through super. A later setOnScrollListener call on this view
		// replaces it and stops load-more.
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
				// This callback carries no positions, so the current first position and child
				// count stand in for them.
				if (state == SCROLL_STATE_IDLE && isLastRowVisible(
						getFirstVisiblePosition(), getChildCount())) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 20 data rows give getCount() 22, with the header at 0, data at 1–20 and
				// the footer at 21. With first=12 and 9 visible, the last visible index is 20,
				// which meets 22-1-1=20, so the bottom is reached.
				boolean atBottom = isLastRowVisible(firstVisibleItem, visibleItemCount);
				boolean moved = firstVisibleItem != lastFirstVisibleItem;
				// Only counts the moment the bottom first appears and the first row has changed.
				// An idle relayout at the bottom never triggers a request.
				boolean arrived = atBottom && !wasAtBottom && moved;
				lastFirstVisibleItem = firstVisibleItem;
				wasAtBottom = atBottom;
				if (atBottom && (scrollState != SCROLL_STATE_IDLE || arrived)) {
					loadMore();
				}
			}
		});
	}

	/**
	 * 最后一个数据行是否在可见范围内；没有数据行时为 false
	 */
	private boolean isLastRowVisible(int firstVisibleItem, int visibleItemCount) {
		int total = getCount();
		int dataCount = total - getHeaderViewsCount() - getFooterViewsCount();
		// With no data rows, an empty list never asks for more, even when the header and footer
		// are visible.
		if (dataCount <= 0 || visibleItemCount <= 0) {
			return false;
		}
		int lastVisible = firstVisibleItem + visibleItemCount - 1;
		return lastVisible >= total - 1 - getFooterViewsCount();
	}

	private void loadMore() {
		// Keeps one request outstanding; a second trigger before onLoadMoreComplete is ignored.
		// Without a listener, nothing happens and loading stays false.
		if (loading || onLoadMoreListener == null) {
			return;
		}
		loading = true;
		footView.show();
		onLoadMoreListener.onLoadMore();
	}

	/**
	 * 设置加载更多的回调
	 */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/**
	 * 加载结束（成功或失败都要调用）：收起页脚，允许下一次加载
	 */
	public void onLoadMoreComplete() {
		// Clearing the flag lets the next scroll to the bottom request again.
		loading = false;
		footView.hideAll();
	}
}
