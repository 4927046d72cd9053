/*
 * Shows an action sheet anchored to the bottom, built in code. It has a white rounded block with
 * an optional grey title and one item per menu entry in insertion order, separated by 1 px lines,
 * with a separate rounded "取消" item underneath. The window spans the screen width over a
 * transparent background and closes on an outside touch. Each item dismisses the dialog before
 * calling its listener, and the dialog is shown before it is returned.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import calreno.android.base.utils.DensityUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 底部弹出的选项菜单(ActionSheet): 标题、按插入顺序排列的选项, 以及"取消"
 */
public class SelfOptionMenuView {

	/**
	 * 显示选项菜单
	 * 
	 * @param menus
	 *            选项文字与点击事件; 点击后关闭菜单, 再执行事件(事件为null时只关闭)
	 * @param title
	 *            菜单标题, 为空时不显示
	 */
	public static Dialog showMenu(Context context,
			LinkedHashMap<String, View.OnClickListener> menus, String title) {
		final Dialog dialog = new Dialog(context);
		// Requested before setContentView below, as the platform requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);

		int margin = DensityUtils.dip2px(context, 10);
		int itemHeight = DensityUtils.dip2px(context, 48);
		float radius = DensityUtils.dip2px(context, 8);

		LinearLayout llRoot = new LinearLayout(context);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		llRoot.setPadding(margin, margin, margin, margin);

		// 标题 + 选项
		LinearLayout llMenus = new LinearLayout(context);
		llMenus.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable menusBg = new GradientDrawable();
		menusBg.setColor(Color.WHITE);
		menusBg.setCornerRadius(radius);
		llMenus.setBackgroundDrawable(menusBg);

		// Tracks whether any row has been added yet, so that lines go only between rows: a title
		// plus two entries gives two lines, and one entry without a title gives none.
		boolean first = true;
		if (title != null && title.length() > 0) {
			TextView tvTitle = new TextView(context);
			tvTitle.setText(title);
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvTitle.setTextColor(Color.parseColor("#999999"));
			tvTitle.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			llMenus.addView(tvTitle);
			first = false;
		}
		// A null map leaves only the title, if any, and the cancel item.
		if (menus != null) {
			for (Map.Entry<String, View.OnClickListener> entry : menus.entrySet()) {
				if (!first) {
					addLine(context, llMenus);
				}
				first = false;
				llMenus.addView(makeItem(context, dialog, entry.getKey(),
						entry.getValue(), itemHeight));
			}
		}
		llRoot.addView(llMenus);

		// 取消
		TextView tvCancel = makeItem(context, dialog, "取消", null, itemHeight);
		GradientDrawable cancelBg = new GradientDrawable();
		cancelBg.setColor(Color.WHITE);
		cancelBg.setCornerRadius(radius);
		// It gets its own rounded background because it sits outside llMenus.
		tvCancel.setBackgroundDrawable(cancelBg);
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		cancelLp.topMargin = margin;
		tvCancel.setLayoutParams(cancelLp);
		llRoot.addView(tvCancel);

		dialog.setContentView(llRoot);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			// With match_parent width, the 10 dp padding of llRoot leaves a gap on each side of
			// the sheet.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * Builds one full-width, centred row of the given height; a click dismisses the dialog, then
	 * passes the clicked view to listener.
	 */
	private static TextView makeItem(Context context, final Dialog dialog,
			String text, final View.OnClickListener listener, int height) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		item.setTextColor(Color.parseColor("#1E88E5"));
		item.setClickable(true);
		item.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return item;
	}

	/**
	 * Appends a 1 px grey separator at full width.
	 */
	private static void addLine(Context context, LinearLayout parent) {
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		parent.addView(line);
	}
}
