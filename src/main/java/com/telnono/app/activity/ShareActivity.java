/*
 * A share screen. A tap on the share row builds a plain-text ACTION_SEND intent that carries an
 * invitation line followed by AppConfig.request_share. It wraps that intent in a system chooser
 * titled 分享 and starts the chooser. If no app can take it, a short toast reports the problem and
 * the activity stays open; the back row closes the screen.
 */
package com.telnono.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.http.AppConfig;

/**
 * 分享: shares the download text as DetailsActivity's share does.
 */
public class ShareActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public LinearLayout ll_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share);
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
		tv_title.setText("分享");
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The shared text is the fixed invitation line, then a newline, then the download page
			// address, which AppConfig builds from its base server address.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "易和源邀您下载:\n" + AppConfig.request_share);
			Intent chooserIntent = Intent.createChooser(sendIntent, "分享");
			// startActivity throws ActivityNotFoundException when nothing can handle the intent,
			// and catching it here keeps the tap from ending the activity.
			try {
				startActivity(chooserIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(ShareActivity.this, "Can't find share component to share", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
