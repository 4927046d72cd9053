package com.telnono.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;

/**
 * 主页: hosts the tabs and opens the top-level screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public RelativeLayout rl_top;
	public TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		this.initUI();
		this.initClick();
		registerReceiver(mBroadcastReceiver, new IntentFilter("logout"));
	}

	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("首页");
	}

	public void initClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	// 退出登录后回到登录页
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
