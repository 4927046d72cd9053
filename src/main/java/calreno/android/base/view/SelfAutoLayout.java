/*
 * Lays out children left to right in rows. When the next child would pass the container width, it
 * wraps to a new row. Each child gets a new RelativeLayout.LayoutParams whose left and top margins
 * are its position. The running position lives in countLeftMargin, countTopMargin and
 * countRowHeight; refreashLayout resets them before re-placing every child in order, and
 * appendView continues from them. The container width is currWidth, captured in onDraw once the
 * view has a real size. That capture, and the add and remove overrides, re-run the placement. When
 * columnCount is positive, every child gets the same width, plus a height from heightRatioForWidth
 * if that is positive.
 */
package calreno.android.base.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import calreno.android.base.utils.DensityUtils;

@SuppressLint("NewApi")
public class SelfAutoLayout extends RelativeLayout {

	/**
	 * Width in pixels that placement wraps against; it stays zero until onDraw or setCurrWidth
	 * sets it.
	 */
	private int currWidth;
	/**
	 * Left and top margin, in pixels, where the next child will be placed.
	 */
	private int countLeftMargin = 0;
	private int countTopMargin = 0;
	private int countRowHeight = 0;//当前行最高子View的高
	private int currHeight;
	private int lineSpace;//行间距
	private int columnSpace;//列间距
	private int columnCount;//列数
	private double heightRatioForWidth ;//高宽比


	public SelfAutoLayout(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= 11) {
			LayoutTransition lt = new LayoutTransition();
			this.setLayoutTransition(lt);
		}
		// A background is set so that this ViewGroup receives onDraw calls, which the class relies
		// on to learn its own size.
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public SelfAutoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 11) {
			LayoutTransition lt = new LayoutTransition();
			this.setLayoutTransition(lt);
		}
		if (this.getBackground() == null) {
			this.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	

	public double getHeightRatioForWidth() {
		return heightRatioForWidth;
	}

	public void setHeightRatioForWidth(double heightRatioForWidth) {
		this.heightRatioForWidth = heightRatioForWidth;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}

	public int getColumnSpace() {
		return columnSpace;
	}

	public void setColumnSpace(int columnSpace) {
		this.columnSpace = columnSpace;
	}

	public int getCurrWidth() {
		return currWidth;
	}

	public void setCurrWidth(int currWidth) {
		this.currWidth = currWidth;
	}

	public int getCurrHeight() {
		return currHeight;
	}

	public void setCurrHeight(int currHeight) {
		this.currHeight = currHeight;
	}


	/**
	 * 由于Activity的周期原因,会导致在未载入完成之前无法获取当前控件的高是宽,故必须在OnDraw中调用,不可提前
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Children are re-placed only when the size differs from the last one stored. The new
		// LayoutParams request another layout and draw, and the next onDraw finds equal sizes and
		// stops there.
		if ((currWidth != getWidth() || currHeight != getHeight())) {
			// A zero dimension is not stored, so the previous value is kept for it.
			if (this.getWidth() != 0) {
				currWidth = getWidth();
			}
			if (this.getHeight() != 0) {
				currHeight = getHeight();
			}
			refreashLayout();
		}

	}

	/**
	 * 动态添加View时进行再排版
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		refreashLayout();
	}
	
	
	/**
	 * 动态添加View,并可指定是否立即更新排版
	 */
	public void addView(View child,boolean isRelayout) {
		super.addView(child);
		if(isRelayout){
			refreashLayout();
		}
	}

	/**
	 * 动态添加View时进行再排版
	 */
	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		refreashLayout();
	}

	/**
	 * 动态移除View时进行再排版
	 */
	@Override
	public void removeView(View view) {
		super.removeView(view);
		refreashLayout();
	}

	/**
	 * 移除所有View并重置排版位置
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Only the counters are reset here, since no children remain to re-place.
		countLeftMargin = 0;
		countTopMargin = 0;
		countRowHeight = 0;
	}

	/**
	 * 动态移除View时进行再排版
	 */
	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		refreashLayout();
	}
	

	/**
	 * 追加View
	 */
	public void appendView(View childView) {
		// Places the new child after the last placed one without moving the others, so the
		// counters must still match the current children.
		childView = this.layoutView(currWidth, childView);
		this.addView(childView,false);
	}

	/**
	 * 手动触发进行布局
	 */
	public void refreashLayout() {
		int containerWidth = currWidth;
		countLeftMargin = 0;
		countTopMargin = 0;
		countRowHeight = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View childView = this.getChildAt(i);
			//设置LayoutParams
			childView = this.layoutView(containerWidth, childView);
		}
	}

	
	/**
	 * Works out the child's size, wraps to the next row if needed, and sets margins at the running
	 * position. It then advances the counters and returns the same view.
	 */
	private View layoutView(int containerWidth,View childView){
		
		if (childView.getBackground() == null) {
			childView.setBackgroundColor(Color.TRANSPARENT);
		}
		int childEndWidth = 0;
		int childEndHeight = 0;
		ViewGroup.LayoutParams rlp = childView.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, so such children fall through to being
		// measured at their natural size with no limit.
		if (rlp != null) {
			childEndWidth = rlp.width;
			childEndHeight = rlp.height;
		}
		if (childEndWidth <= 0 || childEndHeight <= 0) {
			childView.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			childEndWidth = childView.getMeasuredWidth();
			childEndHeight = childView.getMeasuredHeight();
		}
		
		
		if(columnCount>0){
			// Example: width 1000px, 3 columns and a column space that converts to 20px give (1000
			// - 2*20) / 3 = 320px per child. The third child starts at 680 and ends exactly at
			// 1000, so it stays in the row.
			childEndWidth = (containerWidth - (columnCount - 1) * DensityUtils.dip2px(getContext(),  columnSpace)) / columnCount;
			if (heightRatioForWidth > 0) {
				childEndHeight = (int) (childEndWidth * heightRatioForWidth);
			}
		}

		// A child only wraps when its right edge would pass the width; ending exactly on it is
		// allowed. In the example above, the fourth child would start at 1020, so it moves down.
		if (countLeftMargin + childEndWidth > containerWidth) {
			// The row advance uses the tallest child height of the row above plus lineSpace.
			countTopMargin += DensityUtils.dip2px(getContext(),  lineSpace) + countRowHeight;
			countLeftMargin = 0;
			countRowHeight = 0;
		}
		RelativeLayout.LayoutParams rlp_new = new RelativeLayout.LayoutParams(childEndWidth,childEndHeight);
		rlp_new.setMargins(countLeftMargin, countTopMargin, 0, 0);
		childView.setLayoutParams(rlp_new);
		// Column space is added after each child, so the next child's start already includes the
		// gap.
		countLeftMargin += DensityUtils.dip2px(getContext(),  columnSpace) + childEndWidth;
		// Tracks the tallest child in this row, which sets how far the next row moves down.
		countRowHeight = Math.max(countRowHeight, childEndHeight);
		
		return childView;
	}

	 
}
