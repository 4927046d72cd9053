/*
 * Animates a view turning about a vertical axis, or a horizontal one after setRotateX(true),
 * around the pivot (centerX, centerY) while moving it along z. Each frame interpolates the angle
 * and the depth, lets a Camera build a matrix around the origin, and then shifts that matrix so
 * the pivot stays fixed. The Camera is created in initialize, and applyTransformation creates one
 * itself if initialize has not run.
 */
package calreno.android.base.extend;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D翻转动画: 绕过(centerX, centerY)的Y轴(或X轴)旋转, 同时沿z轴移动
 */
public class Rotate3DAnimationByView extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	/**
	 * Read on every frame, so changing it while the animation runs switches the axis from the next
	 * frame on.
	 */
	private boolean rotateX = false;
	private Camera camera;

	/**
	 * @param fromDegrees
	 *            开始角度
	 * @param toDegrees
	 *            结束角度
	 * @param centerX
	 *            旋转中心x
	 * @param centerY
	 *            旋转中心y
	 * @param depthZ
	 *            z轴移动的最大深度
	 * @param reverse
	 *            true: z轴深度由0变到depthZ(远离); false: 由depthZ变回0(靠近)
	 */
	public Rotate3DAnimationByView(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	/**
	 * @param rotateX
	 *            true: 绕X轴旋转; false(默认): 绕Y轴旋转
	 */
	public void setRotateX(boolean rotateX) {
		this.rotateX = rotateX;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in interpolatedTime: from 0 to 90 degrees at time 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		if (camera == null) {
			camera = new Camera();
		}
		final Matrix matrix = t.getMatrix();
		// Saved and restored around each frame so the translate and rotate of one frame are not
		// added onto those of the next.
		camera.save();
		if (reverse) {
			// With depthZ 300 at time 0.25, reverse gives depth 75 (moving away), otherwise 225
			// (coming back toward 0).
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		if (rotateX) {
			camera.rotateX(degrees);
		} else {
			camera.rotateY(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// 以(centerX, centerY)为中心变换
		matrix.preTranslate(-centerX, -centerY);
		// The pre-translate moves the pivot to the origin before the camera transform, and the
		// post-translate moves it back afterwards; swapping them would rotate about the view's
		// top-left corner.
		matrix.postTranslate(centerX, centerY);
	}
}
