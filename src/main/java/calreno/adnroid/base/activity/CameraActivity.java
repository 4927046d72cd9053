package calreno.adnroid.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照: 启动系统相机, 照片保存到extra "imgPath"指定的路径。<br/>
 * 相机返回RESULT_OK时本页面也以RESULT_OK结束, 否则以相机的结果码结束。
 */
public class CameraActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated while the camera is open: the camera's result is still delivered here.
		if (savedInstanceState != null) {
			return;
		}
		String imgPath = getIntent().getStringExtra("imgPath");
		if (imgPath == null || imgPath.length() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		File file = new File(imgPath);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (Build.VERSION.SDK_INT >= 24) {
			// A file:// Uri in an Intent is refused from API 24 unless this check is off.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE) {
			setResult(resultCode);
			finish();
		}
	}
}
