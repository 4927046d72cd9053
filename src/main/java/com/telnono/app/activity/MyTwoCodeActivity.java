/*
 * Draws a QR code of the signed-in user's login name into an ImageView. initData asks ZXing's
 * QRCodeWriter for a 400 by 400 bit matrix, copies it pixel by pixel into an int array and wraps
 * that array in a Bitmap. An encoding error is only logged, and the image is left empty.
 */
package com.telnono.app.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.util.L;

/**
 * 我的二维码: a QR code of the user's login name (the referrer phone that registration asks for).
 */
public class MyTwoCodeActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public ImageView iv_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_two_code);
		this.initUI();
		this.initData();
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("我的二维码");
		iv_code = (ImageView) findViewById(R.id.iv_code);
	}

	@Override
	public void initData() {
		// The login name comes from the user info in AppContext, which LoginActivity stores after
		// a successful server login.
		String loginName = AppContext.getInstance().getUserInfo().getLoginName();
		try {
			BitMatrix matrix = new QRCodeWriter().encode(loginName, BarcodeFormat.QR_CODE, 400, 400);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, with (x, y) at y * width + x; in a 400-wide
					// matrix, (10, 2) lands at index 810. Set bits become black and clear bits
					// white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			iv_code.setImageBitmap(bitmap);
		} catch (WriterException e) {
			L.e("TAG", e.toString());
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
