/*
 * Builds an input dialog from SelfAlertView's helpers: the same root and title row, an EditText in
 * place of the message, and the same buttons, which receive the EditText so that each click puts
 * the typed text in the clicked view's tag. The soft keyboard is requested visible and focus goes
 * to the field before the dialog is shown.
 */
package calreno.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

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
		LinearLayout llRoot = SelfAlertView.dialogRoot(dialog, iconRes, title);
		int padding = DensityUtils.dip2px(context, 16);

		// 输入框
		final EditText etInput = new EditText(context);
		etInput.setHint(hint);
		int type = inputType;
		// A bare flag such as TYPE_TEXT_FLAG_CAP_WORDS (8192) has no class; it is taken as text.
		if ((type & InputType.TYPE_MASK_CLASS) == 0) {
			// An inputType of 0 becomes plain text, while one that carries a class, such as
			// TYPE_CLASS_NUMBER, is kept unchanged.
			type |= InputType.TYPE_CLASS_TEXT;
		}
		etInput.setInputType(type);
		// This runs after setInputType because setSingleLine adjusts the multi-line flag of a text
		// input type.
		etInput.setSingleLine(singleLine);
		if (!singleLine) {
			// A multi-line field grows up to 4 lines and scrolls after that.
			etInput.setMaxLines(4);
		}
		etInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLp.setMargins(padding, padding / 2, padding, padding);
		etInput.setLayoutParams(inputLp);
		llRoot.addView(etInput);

		// The EditText is passed in, so every button reads the current text at click time.
		SelfAlertView.addButtons(context, dialog, llRoot, menus, etInput);

		Window window = SelfAlertView.setContent(dialog, llRoot);
		if (window != null) {
			// Asks for the soft keyboard to be shown when the dialog window gets focus.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		etInput.requestFocus();
		dialog.show();
		return dialog;
	}
}
