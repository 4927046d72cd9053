/*
 * Flips a container between two child views in two halves of a 3D rotation. An apply method starts
 * the first half on the container. When that half ends, its listener posts a swap task to the
 * container; the task hides one view, shows and focuses the other, and starts the second half from
 * the opposite side. The flag travels unchanged through the listener and the task and decides
 * which view ends up visible. The X-axis variants follow the same path but call setRotateX(true)
 * on both halves.
 */
package calreno.android.base.extend;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 此类定义了3D翻转动画效果。 <br/>
 * 	依赖于类：Rotate3DAnimationByView。
 */
public class RotateAnimationUtil{

	private ViewGroup context = null;
	/**
	 * Needs at least two entries: index 0 is shown when the flag is -1 or lower, and index 1 when
	 * it is above -1.
	 */
	private View[] views = null;

	/**
	 * 初始化一个ViewGroup容器对象;
	 * @param context 容器;
	 * @param views 两个View组件;
	 */
	public RotateAnimationUtil(ViewGroup context,View... views){
		this.context = context;
		this.views = views;
	}

	/**
	 * Rotate3DAnimationByView(float fromDegrees, float toDegrees,
            float centerX, float centerY, float depthZ, final boolean reverse)
            	fromDegrees,变换开始时的角度
	 			toDegrees,变换结束时的角度
	 			centerX:需要变换的控件的水平中线
	 			centerY:需要变换的控件的垂直中线
	 			depthZ,变换时沿z轴变换的深度(图形在z轴的远近)
	 *
	 * @param flag
	 *            大于-1时动画结束后显示第二个View，否则显示第一个View。
	 * @param startDegress
	 *            开始角度
	 * @param endDegress
	 *            结束角度
	 */
	public void applyRotateAnimation(int flag,float startDegress,float endDegress){
		// The pivot is the container's centre, read at call time, so the container must already be
		// laid out. For example, 480 by 800 pixels gives a pivot of (240, 400), while an
		// unmeasured container pivots at (0, 0).
		final float centerX = context.getWidth() / 2.0f;
		final float centerY = context.getHeight() / 2.0f;
		final float depthZ = 888.0f;//影响x,y的变化
		Rotate3DAnimationByView rotation = new Rotate3DAnimationByView(startDegress, endDegress, centerX, centerY, depthZ,true);
		rotation.setDuration(288);
		// Fill-after is off, so the container drops this half's end transform before the swap task
		// starts the next half.
		rotation.setFillAfter(false);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(flag));
		context.startAnimation(rotation);
	}
	
	/**
	 * 与applyRotateAnimation相同，但通过setRotateX(true)沿x轴旋转。
	 */
	public void applyRotateAnimationByRotateX(int flag,float startDegress,float endDegress){
		final float centerX = context.getWidth() / 2.0f;
		final float centerY = context.getHeight() / 2.0f;
		final float depthZ = 888.0f;
		
		Rotate3DAnimationByView rotation = new Rotate3DAnimationByView(startDegress,
				endDegress, centerX, centerY, depthZ, true);
		rotation.setRotateX(true);
		rotation.setDuration(288);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new DecelerateInterpolator());
		// Only the axis and the listener type differ from applyRotateAnimation, so the swap task
		// also rotates about X.
		rotation.setAnimationListener(new DisplayNextViewRotateX(flag));

		context.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mFlag;

		private DisplayNextView(int which) {
			mFlag = which;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting queues the swap on the container's message loop instead of starting a new
			// animation inside this end callback.
			context.post(new SwapViews(mFlag));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}
	
	private final class DisplayNextViewRotateX implements Animation.AnimationListener {
		private final int mFlag;

		private DisplayNextViewRotateX(int which) {
			mFlag = which;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			context.post(new SwapViewsRotaeX(mFlag));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	private final class SwapViews implements Runnable {
		private final int mFlag;

		public SwapViews(int which) {
			mFlag = which;
		}

		@Override
		public void run() {
			final float centerX = (float) context.getWidth() / 2;
			final float centerY = (float) context.getHeight() / 2;
			final float depthZ = 888.0f;
	 

			Rotate3DAnimationByView rotation = null;

			// For example, flag 0 shows views[1] and turns from 270 to 360 degrees, while flag -1
			// shows views[0] and turns from 90 back to 0.
			if (mFlag > -1) {
				views[0].setVisibility(View.GONE);
				views[1].setVisibility(View.VISIBLE);
				views[1].requestFocus();

				rotation = new Rotate3DAnimationByView(
						270.0f,
						360.0f, centerX, centerY, depthZ,
						false);
			} else {
				views[1].setVisibility(View.GONE);
				views[0].setVisibility(View.VISIBLE);
				views[0].requestFocus();

				rotation = new Rotate3DAnimationByView(
						90.0f,
						0.0f, centerX, centerY, depthZ,
						false);
			}

			rotation.setDuration(288);
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());

			context.startAnimation(rotation);
		}
	}
	
	private final class SwapViewsRotaeX implements Runnable {
		
		private final int mFlag;

		public SwapViewsRotaeX(int which) {
			mFlag = which;
		}

		@Override
		public void run() {
			final float centerX =  context.getWidth() / 2.0f;
			final float centerY =  context.getHeight() / 2.0f;
			final float depthZ = 888.0f;

			Rotate3DAnimationByView rotation = null;

			if (mFlag > -1) {
				views[0].setVisibility(View.GONE);
				views[1].setVisibility(View.VISIBLE);
				views[1].requestFocus();

				rotation = new Rotate3DAnimationByView(
						270.0f,
						360.0f, centerX, centerY, depthZ,
						false);
			} else {
				views[1].setVisibility(View.GONE);
				views[0].setVisibility(View.VISIBLE);
				views[0].requestFocus();

				rotation = new Rotate3DAnimationByView(
						90.0f,
						0.0f, centerX, centerY, depthZ,
						false);
			}
			// Set before starting so the second half turns on the same axis as the first half.
			rotation.setRotateX(true);
			rotation.setDuration(288);
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());

			context.startAnimation(rotation);
		}
	}

}
