/*
 * Clips drawing to a circle before ImageView draws its image, so any drawable appears round. The
 * circle is fitted inside the padded content area.
 */
package com.telnono.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件内容区的内切圆裁剪后再绘制图片
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		// With no content area there is no circle to clip to, so the image draws unclipped.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// 以内容区中心为圆心、短边一半为半径
		clipPath.reset();
		// Example: a 100×60 view with 10 px padding on all sides gives w=80 and h=40. The circle
		// is centred at (50,30) with radius 20.
		clipPath.addCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// The save and restore keep the clip from affecting anything drawn after onDraw.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
