package calreno.android.base.extend;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 按下时改变透明度的StateListDrawable
 */
public class SelfStateListDrawble extends StateListDrawable {

	private final View view;
	/**
	 * 按下状态的透明度, 0~1
	 */
	private float pressedAlpha = 0.5f;

	public SelfStateListDrawble(View view) {
		this.view = view;
	}

	public float getPressedAlpha() {
		return pressedAlpha;
	}

	public void setPressedAlpha(float pressedAlpha) {
		this.pressedAlpha = Math.max(0f, Math.min(1f, pressedAlpha));
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		boolean changed = super.onStateChange(stateSet);
		boolean pressed = false;
		for (int state : stateSet) {
			if (state == android.R.attr.state_pressed) {
				pressed = true;
				break;
			}
		}
		// The same drawable may serve several states, so its alpha is set on every change. It is
		// mutated first so drawables sharing its resource state keep their alpha.
		Drawable current = getCurrent();
		if (current != null) {
			int alpha = pressed ? (int) (pressedAlpha * 255 + 0.5f) : 255;
			current.mutate().setAlpha(alpha);
			invalidateSelf();
			if (view != null) {
				view.invalidate();
			}
			changed = true;
		}
		return changed;
	}
}
