/*
 * Lets a pull-to-refresh container be dragged down and animated back. onInterceptTouchEvent
 * watches gestures aimed at children and takes them over once shouldStartDrag agrees. After that,
 * onTouchEvent turns each move into a damped offset, written as topMargin with the opposite
 * bottomMargin. Release animates to animTargetRect.top through resetPosition, and a cancel first
 * restores the target saved when the drag started. downX, downY, lastY, dragOffset and isDragging
 * are shared by both touch methods and reset on every ACTION_DOWN.
 */
package calreno.android.base.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 可上下拖拽的FrameLayout(下拉刷新的内容容器)。<br/>
 * 位置用自身的topMargin表示(bottomMargin取相反数, 高度不变); 内容已滚到顶部时向下拖拽才会开始,
 * 松手后回到getAnimTargetRect().top的位置。
 */
@TargetApi(11)
public class SelfDragFrameLayout extends FrameLayout {

	/**
	 * 手指移动距离换算成视图移动距离的比例(阻尼)
	 */
	private static final float DRAG_RATIO = 0.5f;
	/**
	 * Length of the return animation in ms.
	 */
	private static final long RESET_DURATION = 300;

	private SimpleDragListener dragListener;
	/**
	 * 松手后视图停留的位置, 只用到top
	 */
	private final Rect animTargetRect = new Rect();
	/**
	 * Minimum finger travel in px before a move can start a drag, taken from the platform's view
	 * configuration.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastY;
	/**
	 * Kept as a float apart from the int margin, so that sub-pixel moves add up instead of being
	 * cut off on each event.
	 */
	private float dragOffset;
	private boolean isDragging = false;
	/**
	 * Saved in startDrag so that ACTION_CANCEL can put animTargetRect.top back.
	 */
	private int targetTopBeforeDrag;
	private ValueAnimator resetAnimator;

	public SelfDragFrameLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(SimpleDragListener dragListener) {
		this.dragListener = dragListener;
	}

	/**
	 * 松手后回到的位置(可修改, top为距顶部的距离)
	 */
	public Rect getAnimTargetRect() {
		// Returns the live instance, not a copy, so setting its top changes where the next reset
		// goes.
		return animTargetRect;
	}

	/**
	 * 当前外边距, top即当前下拉的距离
	 */
	public Rect getMargins() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof MarginLayoutParams) {
			MarginLayoutParams mlp = (MarginLayoutParams) lp;
			return new Rect(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		}
		// Without margin params the result is all zeros, so the position reads as 0.
		return new Rect();
	}

	/**
	 * 以动画回到getAnimTargetRect().top。动画中不回调onPositionChange。
	 */
	public void resetPosition() {
		// A running reset is cancelled so that two animators never write the margins at once.
		if (resetAnimator != null) {
			resetAnimator.cancel();
			resetAnimator = null;
		}
		int from = getMargins().top;
		int to = animTargetRect.top;
		// Already at the target: no animator is created and resetAnimator stays null.
		if (from == to) {
			return;
		}
		resetAnimator = ValueAnimator.ofInt(from, to);
		resetAnimator.setDuration(RESET_DURATION);
		resetAnimator.setInterpolator(new DecelerateInterpolator());
		resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame sets the margins directly, without going through dragListener.
				setTopOffset((Integer) animation.getAnimatedValue());
			}
		});
		resetAnimator.start();
	}

	/**
	 * 移动到指定位置(px)
	 */
	private void setTopOffset(int top) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		MarginLayoutParams mlp;
		if (lp instanceof MarginLayoutParams) {
			mlp = (MarginLayoutParams) lp;
		} else if (lp != null) {
			mlp = new MarginLayoutParams(lp);
		} else {
			mlp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		mlp.topMargin = top;
		// The bottom margin takes the opposite value, so both edges move by the same amount: top
		// 120 and bottom -120 shift the view down 120 px.
		mlp.bottomMargin = -top;
		setLayoutParams(mlp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			lastY = downY;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the framework cancels the child's gesture and sends the
			// remaining events to onTouchEvent.
			if (!isDragging && shouldStartDrag(ev)) {
				startDrag(ev.getRawY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up or cancel arriving here means no drag took over, so the flag is only cleared.
			isDragging = false;
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子View不处理触摸时由自己接收后续事件
			downX = ev.getRawX();
			downY = ev.getRawY();
			lastY = downY;
			isDragging = false;
			// True on DOWN is needed to receive the later MOVE events at all.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging) {
				if (shouldStartDrag(ev)) {
					startDrag(ev.getRawY());
				}
				// The move that starts the drag does not move the view; movement starts from the
				// next event, measured from the lastY set in startDrag.
				return true;
			}
			float y = ev.getRawY();
			Rect oldRect = getMargins();
			// Half the finger travel, never below 0: from 0, moving 30 px down gives 15, then
			// moving 40 px up gives max(0, 15 - 20) = 0, so the view never goes above its top.
			dragOffset = Math.max(0, dragOffset + (y - lastY) * DRAG_RATIO);
			lastY = y;
			int newTop = (int) dragOffset;
			// Layout and the listener are touched only when the integer position actually changes.
			if (newTop != oldRect.top) {
				setTopOffset(newTop);
				if (dragListener != null) {
					dragListener.onPositionChange(oldRect, getMargins());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				isDragging = false;
				if (dragListener != null) {
					dragListener.onStopDrag();
				}
				resetPosition();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				isDragging = false;
				// 拖拽被打断时回到拖拽前的目标位置
				animTargetRect.top = targetTopBeforeDrag;
				if (dragListener != null) {
					dragListener.onDragCancel();
				}
				resetPosition();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 竖直移动超过touchSlop且以竖直为主时开始拖拽: 向下拖时要求内容已在顶部, 向上拖时要求当前已被拉下
	 */
	private boolean shouldStartDrag(MotionEvent ev) {
		float dx = ev.getRawX() - downX;
		float dy = ev.getRawY() - downY;
		// With touchSlop 8, dy 10 and dx 12 is mainly sideways and is refused, while dy 10 and dx
		// 3 goes on to the direction checks.
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
			return false;
		}
		if (dy > 0) {
			return !canChildScrollUp(this);
		}
		// An upward drag is allowed only while the view is already pulled down.
		return getMargins().top > 0;
	}

	private void startDrag(float rawY) {
		isDragging = true;
		if (resetAnimator != null) {
			resetAnimator.cancel();
			resetAnimator = null;
		}
		targetTopBeforeDrag = animTargetRect.top;
		// The drag resumes from the current margin, so catching the view during a reset continues
		// from where the animation stopped.
		dragOffset = getMargins().top;
		lastY = rawY;
		if (getParent() != null) {
			// Stops ancestors from intercepting the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (dragListener != null) {
			dragListener.onStartDrag();
		}
	}

	/**
	 * 按下位置上的子View(含子孙)能否继续向上滚动
	 */
	private boolean canChildScrollUp(ViewGroup parent) {
		int[] location = new int[2];
		// Children are checked from the last index, which is drawn on top, down to the first; only
		// visible ones whose screen bounds contain the down point count, and the check recurses
		// into groups.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getLocationOnScreen(location);
			if (downX < location[0] || downX >= location[0] + child.getWidth()
					|| downY < location[1] || downY >= location[1] + child.getHeight()) {
				continue;
			}
			// Direction -1 is upward; true means the content is not at its top, so a downward pull
			// is left to the content.
			if (child.canScrollVertically(-1)) {
				return true;
			}
			if (child instanceof ViewGroup && canChildScrollUp((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 拖拽回调, 按需重写
	 */
	public static class SimpleDragListener {
		/**
		 * 开始拖拽
		 */
		public void onStartDrag() {
		}

		/**
		 * 松手, 之后回到getAnimTargetRect().top
		 */
		public void onStopDrag() {
		}

		/**
		 * 拖拽中位置变化, Rect的top为距顶部的距离
		 */
		public void onPositionChange(Rect oldRect, Rect newRect) {
		}

		/**
		 * 拖拽被打断(ACTION_CANCEL), 之后回到拖拽前的目标位置
		 */
		public void onDragCancel() {
		}
	}
}
