package com.telnono.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;

/**
 * 加盟
 */
public class JoinActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_join);
		this.initUI();
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("加盟");
	}

	@Override
	public void initData() {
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
