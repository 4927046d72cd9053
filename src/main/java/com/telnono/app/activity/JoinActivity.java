package com.telnono.app.activity;

import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;

/**
 * 加盟: a text page like the service agreement.
 */
public class JoinActivity extends ServiceAgreementActivity {

	@Override
	public void initUI() {
		super.initUI();
		tv_title.setText("加盟");
		((TextView) findViewById(R.id.tv_content)).setText(R.string.join_text);
	}
}
