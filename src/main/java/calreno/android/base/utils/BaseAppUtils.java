/*
 * Two static helpers: one applies margins to a view whose layout params support them, the other
 * writes a Bitmap as a JPEG file. The JPEG helper creates missing directories first and reports
 * success as a boolean instead of throwing.
 */
package calreno.android.base.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用常用工具类
 */
public class BaseAppUtils {

	/**
	 * 设置View的外边距(px)。View的LayoutParams须为MarginLayoutParams, 否则不做处理。
	 */
	public static void setMargins(View view, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.setMargins(left, top, right, bottom);
			// The params are set again so the view requests a new layout with the changed margins.
			view.setLayoutParams(mlp);
		}
	}

	/**
	 * 将Bitmap以JPEG格式保存到指定路径, 父目录不存在时自动创建
	 * 
	 * @return 是否保存成功
	 */
	public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
		if (bitmap == null || path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		File parent = file.getAbsoluteFile().getParentFile();
		// If the directories cannot be created, it returns false before any stream is opened.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100, and compress's own result is returned, so a bitmap that fails to encode
			// yields false even without an exception.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally releases the file on both the success path and the IOException
			// path.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
