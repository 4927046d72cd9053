package calreno.android.base.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕密度、尺寸相关工具类
 */
public class DensityUtils {

	/**
	 * dp转px, 四舍五入。0.5dp在mdpi下得到1px。
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 测量View的大小(可在View还未布局时调用)
	 * 
	 * @return {宽, 高}
	 */
	public static int[] getViewSize(View view) {
		// The view measures itself: a fixed size in its LayoutParams is taken as is, anything
		// else (wrap_content, match_parent, no params) is measured without a limit.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (lp.width >= 0) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
			}
			if (lp.height >= 0) {
				heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
			}
		}
		view.measure(widthSpec, heightSpec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}
}
