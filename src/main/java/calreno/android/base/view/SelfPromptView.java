package calreno.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calreno.android.base.utils.DensityUtils;

import java.util.LinkedHashMap;

/**
 * 自定义输入对话框: 图标(可选)、标题、输入框, 以及按插入顺序排列的按钮
 */
public class SelfPromptView {

	/**
	 * 创建并显示输入框
	 * 
	 * @param iconRes
	 *            标题图标, 0为不显示
	 * @param hint
	 *            输入框提示文字
	 * @param singleLine
	 *            输入框是否单行
	 * @param inputType
	 *            输入框的inputType(未指定类别时按文本处理)
	 * @param menus
	 *            按钮文字与点击事件; 点击时先把输入的文字(String, 不为null)设为被点击View的tag,
	 *            再关闭对话框并执行事件(事件为null时只关闭)
	 */
	public static Dialog showPromptView(Context context, int iconRes,
			String title, String hint, boolean singleLine, int inputType,
			LinkedHashMap<String, View.OnClickListener> menus) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout llRoot = new LinearLayout(context);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DensityUtils.dip2px(context, 8));
		llRoot.setBackgroundDrawable(bg);
		int padding = DensityUtils.dip2px(context, 16);

		// 标题栏: 图标 + 标题
		LinearLayout llTitle = new LinearLayout(context);
		llTitle.setOrientation(LinearLayout.HORIZONTAL);
		llTitle.setGravity(Gravity.CENTER_VERTICAL);
		llTitle.setPadding(padding, padding, padding, 0);
		if (iconRes != 0) {
			ImageView imgIcon = new ImageView(context);
			int iconSize = DensityUtils.dip2px(context, 28);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconLp.rightMargin = DensityUtils.dip2px(context, 8);
			imgIcon.setLayoutParams(iconLp);
			imgIcon.setImageResource(iconRes);
			llTitle.addView(imgIcon);
		}
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title == null ? "" : title);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		llTitle.addView(tvTitle);
		llRoot.addView(llTitle);

		// 输入框
		final EditText etInput = new EditText(context);
		etInput.setHint(hint);
		int type = inputType;
		// A bare flag such as TYPE_TEXT_FLAG_CAP_WORDS (8192) has no class; it is taken as text.
		if ((type & InputType.TYPE_MASK_CLASS) == 0) {
			type |= InputType.TYPE_CLASS_TEXT;
		}
		etInput.setInputType(type);
		etInput.setSingleLine(singleLine);
		if (!singleLine) {
			etInput.setMaxLines(4);
		}
		etInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLp.setMargins(padding, padding / 2, padding, padding);
		etInput.setLayoutParams(inputLp);
		llRoot.addView(etInput);

		SelfAlertView.addButtons(context, dialog, llRoot, menus, etInput);

		dialog.setContentView(llRoot);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		etInput.requestFocus();
		dialog.show();
		return dialog;
	}
}
