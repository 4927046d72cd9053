/*
 * Home screen with two tab fragments sharing one container, plus buttons that open other screens.
 * initUI adds both fragments once and then shows the first, so switching tabs only toggles
 * visibility and each fragment keeps its state. A receiver for the logout action is registered in
 * onCreate and unregistered in onDestroy. When it fires, it opens LoginActivity and closes this
 * screen.
 */
package com.telnono.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.fragment.SeekFragment;
import com.telnono.app.fragment.StudyFragment;

/**
 * 主页: the 学习 and 发现 tabs, and the top-level screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public RelativeLayout rl_top;
	public TextView tv_title;
	public TextView tv_study, tv_seek;
	/**
	 * Index 0 backs tv_study and index 1 backs tv_seek. showTab depends on there being exactly
	 * two, since it hides fragments[1 - i].
	 */
	public Fragment[] fragments = { new StudyFragment(), new SeekFragment() };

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
		tv_study = (TextView) findViewById(R.id.tv_study);
		tv_seek = (TextView) findViewById(R.id.tv_seek);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments[0])
				.add(R.id.fl_content, fragments[1]).commit();
		showTab(0);
	}

	public void initClick() {
		// Every id here must exist in layout_main, or findViewById returns null and
		// setOnClickListener throws.
		int[] ids = { R.id.tv_study, R.id.tv_seek, R.id.tv_my, R.id.tv_group, R.id.tv_renmai, R.id.tv_hangye,
				R.id.tv_add_friend, R.id.tv_fabu };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/** 切换标签页 */
	private void showTab(int i) {
		// i must be 0 or 1. With 0 it shows fragments[0] and hides fragments[1], with 1 the
		// reverse, and the active label takes the navigation colour.
		getSupportFragmentManager().beginTransaction().show(fragments[i]).hide(fragments[1 - i]).commit();
		tv_study.setTextColor(getResources().getColor(i == 0 ? R.color.navigation_color : R.color.common_text));
		tv_seek.setTextColor(getResources().getColor(i == 1 ? R.color.navigation_color : R.color.common_text));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_study:
			showTab(0);
			break;
		case R.id.tv_seek:
			showTab(1);
			break;
		case R.id.tv_my:
			startActivity(new Intent(this, UserCenterActivity.class));
			break;
		case R.id.tv_group:
			// One ProvinceActivity serves two buttons: type 0 comes from tv_group and type 1 from
			// tv_renmai.
			startActivity(new Intent(this, ProvinceActivity.class).putExtra("type", 0));
			break;
		case R.id.tv_renmai:
			startActivity(new Intent(this, ProvinceActivity.class).putExtra("type", 1));
			break;
		case R.id.tv_hangye:
			startActivity(new Intent(this, HYActivity.class).putExtra("tag", 1));
			break;
		case R.id.tv_add_friend:
			startActivity(new Intent(this, AddContactActivity.class));
			break;
		case R.id.tv_fabu:
			startActivity(new Intent(this, ReleaseActivity.class));
			break;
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
