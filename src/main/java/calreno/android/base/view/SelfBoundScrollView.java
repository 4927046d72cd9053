/*
 * A ScrollView that passes each scroll-position change to at most one registered ScrollChange,
 * after the ScrollView's own handling. It also keeps a content view reference, but does not add
 * that view itself.
 */
package calreno.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动位置变化的ScrollView
 */
public class SelfBoundScrollView extends ScrollView {

	private ScrollChange scrollChange;
	/**
	 * 滚动的内容View, 由调用者在addView之后登记
	 */
	private View contentView;

	public SelfBoundScrollView(Context context) {
		super(context);
	}

	public SelfBoundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置滚动监听
	 */
	public void setScrollChange(ScrollChange scrollChange) {
		// A new callback replaces the previous one, and null stops the forwarding.
		this.scrollChange = scrollChange;
	}

	/**
	 * 登记内容View。只做记录, 不会添加到ScrollView中(须先自行addView)。
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no callback set, only the base ScrollView behaviour runs.
		if (scrollChange != null) {
			scrollChange.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * 滚动位置变化回调
	 */
	public interface ScrollChange {
		/**
		 * l and t are the new horizontal and vertical scroll offsets in px; oldl and oldt are the
		 * previous ones.
		 */
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
