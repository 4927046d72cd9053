/*
 * Builds alert dialogs in code: a white rounded vertical layout with an optional icon-and-title
 * row, a message, and buttons, inside a transparent window at 80% of screen width. The overloads
 * call the package-level helpers in the order dialogRoot, then addButtons, then setContent.
 * SelfPromptView reuses the same helpers with an input field in place of the message. Each button
 * dismisses the dialog before running its listener.
 */
package calreno.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import calreno.android.base.utils.DensityUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义提示对话框: 图标(可选)、标题、内容, 以及按插入顺序排列的按钮
 */
public class SelfAlertView {

	/**
	 * 创建并显示提示框
	 * 
	 * @param menus
	 *            按钮文字与点击事件, 按插入顺序排列; 点击后关闭对话框, 再执行事件(事件为null时只关闭)
	 */
	public static Dialog showAlertView(Context context, String title,
			String msg, LinkedHashMap<String, View.OnClickListener> menus) {
		Dialog dialog = showAlertView(context, 0, title, msg, menus);
		// Only this overload calls show; the five-argument one returns the dialog unshown.
		dialog.show();
		return dialog;
	}

	/**
	 * 创建提示框但不显示, 由调用者设置后调用show()
	 * 
	 * @param iconRes
	 *            标题图标, 0为不显示
	 */
	public static Dialog showAlertView(Context context, int iconRes,
			String title, String msg,
			LinkedHashMap<String, View.OnClickListener> menus) {
		final Dialog dialog = new Dialog(context);
		LinearLayout llRoot = dialogRoot(dialog, iconRes, title);
		int padding = DensityUtils.dip2px(context, 16);

		// 内容
		TextView tvMsg = new TextView(context);
		// A null message becomes empty text, but the TextView is still added, so its padded area
		// remains.
		tvMsg.setText(msg == null ? "" : msg);
		tvMsg.setTextColor(Color.parseColor("#666666"));
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvMsg.setPadding(padding, padding, padding, padding);
		llRoot.addView(tvMsg);

		addButtons(context, dialog, llRoot, menus, null);

		setContent(dialog, llRoot);
		return dialog;
	}

	/**
	 * 对话框的根布局: 白色圆角背景; 有图标或标题时加标题栏(图标 + 标题)
	 */
	static LinearLayout dialogRoot(Dialog dialog, int iconRes, String title) {
		Context context = dialog.getContext();
		// This has to happen before setContentView, which only runs later in setContent; the
		// platform rejects a feature request made after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout llRoot = new LinearLayout(context);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DensityUtils.dip2px(context, 8));
		llRoot.setBackgroundDrawable(bg);
		int padding = DensityUtils.dip2px(context, 16);

		// With iconRes 0 and a null or empty title, no title row is added and the message becomes
		// the first child.
		if (iconRes != 0 || (title != null && title.length() > 0)) {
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
			// Title is null here only when an icon was given, and it is then shown as empty text.
			tvTitle.setText(title == null ? "" : title);
			tvTitle.setTextColor(Color.parseColor("#333333"));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			llTitle.addView(tvTitle);
			llRoot.addView(llTitle);
		}
		return llRoot;
	}

	/**
	 * 设置内容, 透明窗口背景, 宽为屏宽的80%
	 */
	static Window setContent(Dialog dialog, LinearLayout llRoot) {
		dialog.setContentView(llRoot);
		Window window = dialog.getWindow();
		if (window != null) {
			// The window background is made transparent so that only the rounded GradientDrawable
			// shows, and its corners are not covered by the default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// A screen 1080 px wide gives a dialog 864 px wide.
			int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return window;
	}

	/**
	 * 按钮区: 上方一条分隔线, 两个及以下按钮横排, 更多时竖排
	 */
	static void addButtons(Context context, final Dialog dialog, LinearLayout llRoot,
			LinkedHashMap<String, View.OnClickListener> menus, final EditText input) {
		// A null or empty map adds neither the separator line nor a button area.
		if (menus == null || menus.isEmpty()) {
			return;
		}
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		llRoot.addView(line);

		// With two buttons, each gets width 0 and weight 1, so they share the row equally; three
		// or more are stacked at full width.
		boolean horizontal = menus.size() <= 2;
		LinearLayout llButtons = new LinearLayout(context);
		llButtons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		int btnHeight = DensityUtils.dip2px(context, 46);
		int i = 0;
		for (Map.Entry<String, View.OnClickListener> entry : menus.entrySet()) {
			// Dividers go only between buttons, so n buttons get n-1 dividers.
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
				divider.setLayoutParams(horizontal ? new LinearLayout.LayoutParams(1,
						LinearLayout.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				llButtons.addView(divider);
			}
			final View.OnClickListener listener = entry.getValue();
			TextView btn = new TextView(context);
			btn.setText(entry.getKey());
			btn.setGravity(Gravity.CENTER);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btn.setTextColor(Color.parseColor("#1E88E5"));
			btn.setClickable(true);
			btn.setLayoutParams(horizontal ? new LinearLayout.LayoutParams(0, btnHeight, 1)
					: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// input is non-null only when called from SelfPromptView; the tag is set
					// before dismiss and before the listener, so the listener can read v.getTag()
					// as the typed String.
					if (input != null) {
						// 输入内容通过tag传给调用者
						v.setTag(input.getText().toString());
					}
					// dismiss is called first, so the listener runs after the dialog has been
					// asked to close.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			llButtons.addView(btn);
			i++;
		}
		llRoot.addView(llButtons);
	}
}
