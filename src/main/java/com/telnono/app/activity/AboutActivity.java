/*
 * Shows an about screen: onCreate inflates the layout, initUI binds the views, colors the top bar
 * and fills in the title and version text, then initClick routes the back and ll_wufu taps to the
 * shared onClick, which either closes the screen or opens ServiceAgreementActivity.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;

public class AboutActivity extends BaseSActivity {
	public LinearLayout ll_wufu;
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public TextView tv_banben;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		this.initUI();
		this.initClick();
	}

	@Override
	public void initUI() {
		ll_wufu = (LinearLayout) findViewById(R.id.ll_wufu);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(
				R.color.navigation_color));
		tv_title.setText("关于我们");
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		// The version label is a fixed prefix, a space, and whatever version name the AppContext
		// singleton reports.
		tv_banben.setText("易合源" + " "
				+ AppContext.getInstance().getVersionName());
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		// Both listeners are the activity itself, so onClick must tell the taps apart by view id;
		// initUI has to run first or these fields are still null.
		ll_back.setOnClickListener(this);
		ll_wufu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.ll_wufu:
			startActivity(new Intent(AboutActivity.this,
					ServiceAgreementActivity.class));
			break;
		}
	}

}
