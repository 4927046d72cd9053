/*
 * Builds a scroll view holding one section per key of datas, in the map's insertion order. Each
 * section is a FrameLayout with a column of the key's child views, plus that key (header) view on
 * top if it is visible. The scroll listener keeps currTopIndex on the section whose header is
 * being pinned. It moves that header down inside its section so it stays at the scroll view's top
 * edge until the section's end reaches it, then hands over to the next section; scrolling back
 * reverses this. isFix and currFixedTopView carry that state between scroll callbacks. index is
 * never reset, so a second makeScrollView call also gives the first section the top gap.
 */
package calreno.android.base.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import calreno.android.base.utils.DensityUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SelfHeadFixScrollView {
	/**
	 * The id comes from String.hashCode of a constant, so it is the same on every run.
	 */
	public static final int scrollViewId = "SelfHeadFixScrollView"
			.hashCode();
	private int lineHeight;
	private Handler handler;
	private Context context;
	private int currTopIndex = 0;
	private boolean isFix = false;
	private View currFixedTopView = null;
	/**
	 * Counts the sections built so far; only the section built while it is zero gets no top gap.
	 */
	int index = 0;
	private LinkedHashMap<View, List<View>> datas;

	public SelfHeadFixScrollView(Handler handler, Context context,
			LinkedHashMap<View, List<View>> datas) {
		this.datas = datas;
		this.handler = handler;
		this.context = context;
	}


	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getCurrTopIndex() {
		return currTopIndex;
	}

	public void setCurrTopIndex(int currTopIndex) {
		this.currTopIndex = currTopIndex;
	}

	public boolean isFix() {
		return isFix;
	}

	public void setFix(boolean isFix) {
		this.isFix = isFix;
	}

	public View getCurrFixedTopView() {
		return currFixedTopView;
	}

	public void setCurrFixedTopView(View currFixedTopView) {
		this.currFixedTopView = currFixedTopView;
	}

	public LinkedHashMap<View, List<View>> getDatas() {
		return datas;
	}

	public void setDatas(LinkedHashMap<View, List<View>> datas) {
		this.datas = datas;
	}
	


	public SelfBoundScrollView makeScrollView() {
		final SelfBoundScrollView scrollView = new SelfBoundScrollView(context);

		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setId(scrollViewId);

	    final LinearLayout llContainer = new LinearLayout(context);
		llContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		llContainer.setOrientation(LinearLayout.VERTICAL);

		Set<View> heads = datas.keySet();

		for (View head : heads) {

			FrameLayout itemContainer = new FrameLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Sections after the first are separated by lineHeight, converted from dp.
			if (index != 0) {
				layoutParams.setMargins(
						0,
						DensityUtils.dip2px(context, lineHeight),
						0, 0);
			}
			itemContainer.setLayoutParams(layoutParams);

			LinearLayout llChilds = new LinearLayout(context);
			llChilds.setOrientation(LinearLayout.VERTICAL);

			

			List<View> childs = datas.get(head);
			if (childs != null) {
				for (View view : childs) {
					llChilds.addView(view);
				}
			}

			itemContainer.addView(llChilds);
			// A header that is not visible is left out, so its section has a single child and the
			// listener steps past it.
			if (head.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
						android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
						android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
				// Pushes the child column down by DensityUtils.getViewSize(head)[1] so the header,
				// added after it, sits in that gap.
				fllp.setMargins(0, DensityUtils.getViewSize(head)[1], 0, 0);
				llChilds.setLayoutParams(fllp);

				// The header becomes child index 1 of its section, which is where the listener
				// looks for it. Being clickable, it consumes touches instead of passing them to
				// the rows beneath.
				head.setClickable(true);
				itemContainer.addView(head);
				head.bringToFront();
			}

			llContainer.addView(itemContainer);
			index++;

		}

		scrollView.setScrollChange(new SelfBoundScrollView.ScrollChange() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

				// A positive span means the content moved up.
				int span = t - oldt;
				//当前子View准备要脱离父布局 置顶悬浮的距离
				int currY;
				//当前子View在上一子View的top偏移距离
				int currTop;
				int[] scrollViewLocation = new int[2];
				scrollView.getLocationInWindow(scrollViewLocation);
				int outContentTop = scrollViewLocation[1];

				FrameLayout parentView = (FrameLayout) llContainer
						.getChildAt(currTopIndex);
				if (parentView != null) {
					if (parentView.getChildCount()>=2) {
						
						currFixedTopView=parentView.getChildAt(1);
						int[] toplocation = new int[2];
						currFixedTopView.getLocationInWindow(toplocation);
						// currY is the header's window y minus the scroll view's, so zero or less
						// means the header has reached the visible top. currTop is how far the
						// scroll position has gone past the section's top, which is the offset the
						// header needs inside its section to stay at that edge.
						currY = toplocation[1] - outContentTop;
						currTop = t - parentView.getTop();
						
						
						//若上滑且currY在父布局
						if (span >= 0) {

							if (currY <= 0) {
								isFix = true;
							}

							// Example: in a section 500px high with a 60px header, once currTop
							// reaches 440 the header is parked at offset 440, the section's
							// bottom, and the next section becomes current.
							if (currTop >= (((View) currFixedTopView.getParent())
									.getHeight() - currFixedTopView
									.getHeight())
									&& isFix) {
								currTopIndex++;
								isFix = false;

								int top = ((View) currFixedTopView.getParent())
										.getHeight()
										- currFixedTopView.getHeight();

								// layout() moves the header at once, and the margin keeps it there
								// when the section is laid out again.
								currFixedTopView.layout(currFixedTopView.getLeft(), top, 
										currFixedTopView.getRight(), currFixedTopView.getHeight()+ top);
								FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)currFixedTopView.getLayoutParams();
								flp.setMargins(0, top, 0, 0);
								currFixedTopView.setLayoutParams(flp);
							}
						} else {
							// 若下滑 且currY在父布局

							if (currY >= 0) {
								isFix = true;
							}

							// Scrolling back above the current section's top returns its header to
							// offset 0 and makes the previous section current.
							if (currTopIndex > 0 && currTop <= 0 && isFix) {
								currTopIndex--;
								isFix = false;
								currFixedTopView.layout(
										currFixedTopView.getLeft(),0, currFixedTopView.getRight(), currFixedTopView.getHeight());
								FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)currFixedTopView.getLayoutParams();
								flp.setMargins(0, 0, 0, 0);
								currFixedTopView.setLayoutParams(flp);
							}
						}

						// While fixed, the header's offset inside its section equals currTop,
						// which keeps its window position at the scroll view's top.
						if (isFix) {

							
							currFixedTopView.layout(
									currFixedTopView.getLeft(), currTop, currFixedTopView.getRight(), currFixedTopView.getHeight()+ currTop);
							FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)currFixedTopView.getLayoutParams();
							flp.setMargins(0, currTop, 0, 0);
							currFixedTopView.setLayoutParams(flp);
						}

					} else {
						// A section without a header is skipped on this callback.
						currTopIndex++;
					}

				} else {
					// getChildAt returns null past the last section, so tracking starts over from
					// the first.
					currTopIndex = 0;
				}

			}
		});

		scrollView.addView(llContainer);
		scrollView.setContentView(llContainer);

		return scrollView;
	}
}
