/*
 * Image view whose background is replaced, after XML inflation, by a SelfStateListDrawble. That
 * drawable registers the original background for both the pressed-enabled and enabled states and
 * is given pressedAlpha. pressedAlpha comes from the android_base_pressedAlpha attribute in the
 * attribute-set constructors. onFinishInflate runs only for inflated views, so a view created in
 * code must call initStye itself, after its background is set.
 */
package calreno.android.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import calreno.android.base.R;
import calreno.android.base.extend.SelfStateListDrawble;

/**
 * 自定义ImageView, 加载完成后设置按下状态的背景
 * 
 */
public class SelfImageView extends ImageView {

	private SelfStateListDrawble stateListDrawble;

	private float pressedAlpha;

	public float getPressedAlpha() {
		return pressedAlpha;
	}

	public void setPressedAlpha(float pressedAlpha) {
		this.pressedAlpha = pressedAlpha;
	}

	public SelfImageView(Context context) {
		super(context);
	}

	public SelfImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads android_base_pressedAlpha, defaulting to 0.5. The one-argument constructor
		// leaves pressedAlpha at 0.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.BaseApp, 0, 0);

		// 解析属性值
		pressedAlpha = ta.getFloat(R.styleable.BaseApp_android_base_pressedAlpha, 0.5f);
		ta.recycle();

	}

	public SelfImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// defStyleAttr and defStyleRes are both 0 here, so only attrs and the theme can supply the
		// value.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.BaseApp, 0, 0);

		// 解析属性值
		pressedAlpha = ta.getFloat(R.styleable.BaseApp_android_base_pressedAlpha, 0.5f);
		ta.recycle();

	}

	/**
	 * Reads the current background, so it must run once the background is final. Calling it again
	 * wraps the earlier state list drawable inside a new one.
	 */
	public void initStye() {
		stateListDrawble = new SelfStateListDrawble(this);
		stateListDrawble.setPressedAlpha(this.pressedAlpha);
		stateListDrawble.addState(PRESSED_ENABLED_STATE_SET, this.getBackground());
		stateListDrawble.addState(ENABLED_STATE_SET, this.getBackground());
		this.setBackgroundDrawable(stateListDrawble);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initStye();
	}

}
