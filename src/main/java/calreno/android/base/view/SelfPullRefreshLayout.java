/*
 * A pull-to-refresh frame layout that moves its own children into a draggable SelfDragFrameLayout,
 * with a header behind it and a translucent mask. The drag listener turns the content's top offset
 * into header text, arrow rotation and a settle target. The pull state is kept as an Integer tag
 * on tvPullState: -1 before any drag, 0 pulling, 1 release-to-refresh and 2 refreshing. onStopDrag
 * starts the refresh callback when the tag is 1, and the host then calls refreshDone to move the
 * content back and stamp the update time.
 */
package calreno.android.base.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import calreno.android.base.R;
import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

/**
 * pull下拉刷新视图
 */
@TargetApi(11)
public class SelfPullRefreshLayout extends FrameLayout {
	private View pullRefreshHead = null;
	private SelfDragFrameLayout pullRefreshContent = null;
	private TextView tvPullState = null;
	private SimplePullRefresh pullRefresh;
	private boolean isRefreshing = false;
	private GifImageView gifImageView = null;
	/**
	 * Rotation is currDegress * ratio * 180, clamped to ±180. With top 60 and a header 120 high,
	 * the ratio is 0.5, giving 90 degrees. The sign flips to -1 on entering the release state from
	 * the pull state, so dragging back runs from -180 toward 0.
	 */
	private float currDegress = 1;//箭头旋转方向系数,1或-1
	private FrameLayout flMask;

	public SelfPullRefreshLayout(Context context) {
		super(context);
	}

	public SelfPullRefreshLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Both lifecycle hooks call initView, and the null check on pullRefreshContent makes the
		// second call do nothing. Setting a content through setPullRefreshContent before either
		// hook runs therefore skips building the views.
		initView();
	};
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	};

	/**
	 * 初始化用户界面
	 */
	public void initView() {
		try {
			if (pullRefreshContent == null) {
				pullRefreshContent = new SelfDragFrameLayout(getContext());
				pullRefreshContent.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// Always removing index 0 moves every inflated child into the drag container in
				// its original order.
				while (getChildCount() > 0) {
					View view = getChildAt(0);
					removeViewAt(0);
					pullRefreshContent.addView(view);
					view.bringToFront();
				}
				flMask=new FrameLayout(getContext());
				flMask.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				flMask.setBackgroundColor(Color.parseColor("#99ffffff"));
				flMask.setClickable(true);
				flMask.setVisibility(View.GONE);
				// Add order gives z-order: mask, then header, then content on top, so sliding the
				// content down reveals the header.
				addView(flMask);
				pullRefreshHead = LayoutInflater.from(getContext()).inflate(
						R.layout.android_base_pullrefresh_head, null);
				tvPullState = (TextView) pullRefreshHead
						.findViewById(R.id.android_base_tvPullState);
				gifImageView = (GifImageView) pullRefreshHead.findViewById(R.id.android_base_imgArrow);
				addView(pullRefreshHead);
				addView(pullRefreshContent);
				// -1 marks "no drag yet", so a stop before any movement does not start a refresh.
				tvPullState.setTag(-1);
				pullRefreshContent
						.setDragListener(new SelfDragFrameLayout.SimpleDragListener() {
							/**
							 * 下拉刷新开始拖拽时回调
							 * 
							 */
							@Override
							public void onStartDrag() {

							}

							/**
							 * 下拉刷新停止拖拽时回调
							 * 
							 */
							@Override
							public void onStopDrag() {
								// The content settles at the head height or at 0 without position
								// callbacks, so the head goes back to the top now.
								BaseAppUtils.setMargins(pullRefreshHead, 0, 0, 0, 0);
								// The tag is 1 only if the last position reported was at or past
								// the header height.
								if (tvPullState.getTag().equals(1)) {
									tvPullState.setText("正在刷新");
									tvPullState.setTag(2);
									// 切换为刷新动画
									GifImageView img=(GifImageView) findViewById(R.id.android_base_imgArrow);
									img.setImageResource(R.drawable.android_base_loading);
									// 回调刷新方法
									if (pullRefresh != null)
										pullRefresh.startRefresh();
									isRefreshing = true;
								}
							}

							/**
							 * 下拉刷新拖拽中位置改变时回调
							 */
							@Override
							public void onPositionChange(Rect oldRect,
									Rect newRect) {
								// The second element from DensityUtils.getViewSize is used as the
								// header height.
								int headHeight = DensityUtils
										.getViewSize(pullRefreshHead)[1];
								// 距离顶部距离/刷新头部的高度,得到拖拽比例,然后要旋转的角度也按照这个比例变化
								float dragRadio = newRect.top / (float) headHeight;
								final View imgArrow = SelfPullRefreshLayout.this
										.findViewById(R.id.android_base_imgArrow);
								if (newRect.top < headHeight) {
									tvPullState.setText("下拉刷新");
									tvPullState.setTag(0);
									if(Build.VERSION.SDK_INT<11)
										rotaArrow(0);
									// The anim target top decides where the content settles on
									// release: 0 hides the header, while the header height keeps
									// it visible during the refresh.
									pullRefreshContent.getAnimTargetRect().top = 0;
								} else {
									tvPullState.setText("松开刷新");
									if(Build.VERSION.SDK_INT<11)
										rotaArrow(1);
									else if(tvPullState.getTag().equals(0)){
										currDegress=currDegress*-1;
									}
									tvPullState.setTag(1);
									pullRefreshContent.getAnimTargetRect().top = headHeight;
									// Header top margin = content top - header height, so the
									// header's bottom edge tracks the content. For example,
									// content at 150 with a header 120 high gives a margin of 30.
									BaseAppUtils
											.setMargins(
													pullRefreshHead, 0, pullRefreshContent
															.getMargins().top
															- headHeight, 0, 0);
								}

								// 实时变换箭头旋转角度
								if (Build.VERSION.SDK_INT > 11) {
									if (currDegress > 0)
										imgArrow.setRotation(Math.min(currDegress*dragRadio
												* 180, currDegress * 180));
									else
										imgArrow.setRotation(Math.max(currDegress*dragRadio
												* 180, currDegress * 180));
									// Reaching exactly 0 degrees restores the positive direction
									// for the next pull.
									if (imgArrow.getRotation() == 0)
										currDegress = 1;
								}
							}

							@Override
							public void onDragCancel() {

							}
						});
			}
		} catch (Exception ex) {
			// do nothing
		}
	}
	/**
	 * 显示遮罩
	 */
	public void showMask(){
		// bringToFront puts the clickable mask above both header and content, so it blocks touches
		// to them.
		flMask.setVisibility(View.VISIBLE);
		flMask.bringToFront();
	}
	/**
	 * 隐藏遮罩
	 */
	public void hideMask(){
		flMask.setVisibility(View.GONE);
	}
	/**
	 * 刷新完成时调用
	 */
	@SuppressLint("SimpleDateFormat")
	public void refreshDone() {
		isRefreshing = false;
		pullRefreshContent.getAnimTargetRect().top = 0;
		// The target top is cleared before resetPosition, so the content settles fully up rather
		// than at the header height.
		pullRefreshContent.resetPosition();
		tvPullState.setText("下拉刷新");
		gifImageView.setImageResource(R.drawable.android_base_esc);
		TextView tvUpdateTime=(TextView) pullRefreshHead.findViewById(R.id.android_base_tvUpdateTime);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tvUpdateTime.setText("最后更新："+sdf.format(new Date()));
		if (Build.VERSION.SDK_INT > 11)
			gifImageView.setRotation(0);
	}
	
	public void rotaArrow(int span){
		// The image's tag holds the arrow's resting angle, and a null tag counts as 180. span 1
		// animates 180→0 and span 0 animates 0→180. A repeated call with the same span does
		// nothing because the tag already matches.
		if((gifImageView.getTag()==null||gifImageView.getTag().equals(180))&&span==1){//根据当前箭头朝向选择旋转动画
			RotateAnimation animation=new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			// setFillAfter keeps the end angle, since the animation does not change the view's own
			// rotation.
			animation.setFillAfter(true);
			gifImageView.startAnimation(animation);
			gifImageView.setTag(0);
		}
		if(gifImageView.getTag()!=null&&gifImageView.getTag().equals(0)&&span==0){
			RotateAnimation animation=new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setFillAfter(true);
			gifImageView.startAnimation(animation);
			gifImageView.setTag(180);
		}
	}
	public View getPullRefreshHead() {
		return pullRefreshHead;
	}

	public void setPullRefreshHead(View pullRefreshHead) {
		this.pullRefreshHead = pullRefreshHead;
	}

	public SelfDragFrameLayout getPullRefreshContent() {
		return pullRefreshContent;
	}

	public void setPullRefreshContent(SelfDragFrameLayout pullRefreshContent) {
		this.pullRefreshContent = pullRefreshContent;
	}

	public TextView getTvPullState() {
		return tvPullState;
	}

	public void setTvPullState(TextView tvPullState) {
		this.tvPullState = tvPullState;
	}

	public SimplePullRefresh getPullRefresh() {
		return pullRefresh;
	}

	public void setPullRefresh(SimplePullRefresh pullRefresh) {
		this.pullRefresh = pullRefresh;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * Only the flag changes; no header or content view is touched.
	 */
	public void setRefreshing(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
	}

	/**
	 * 下拉刷新回调接口
	 */
	public interface SimplePullRefresh {
		/**
		 * Called once when a drag is released past the header height. refreshDone must follow to
		 * bring the content back.
		 */
		public abstract void startRefresh();
	}
}
