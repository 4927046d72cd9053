/*
 * A settings menu screen. After the layout is inflated, initUI binds the title bar and the two
 * menu rows, and initClick makes this activity their click listener. onClick then routes each
 * click by view id: the back row closes the screen, and each menu row opens its own follow-up
 * screen.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;

/**
 * 设置: 修改密码 and 关于.
 */
public class SetActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public RelativeLayout rl_update_pwd;
	public RelativeLayout rl_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set);
		this.initUI();
		this.initData();
		// The order matters, because initClick registers listeners on views that only initUI has
		// looked up.
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("设置");
		rl_update_pwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		rl_update_pwd.setOnClickListener(this);
		rl_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_update_pwd:
			// The extra "type" is put as an int with the value 1, so the receiving screen has to
			// read it with an int getter; a string getter would not find it.
			startActivity(new Intent(this, UpdatePwdActivity.class).putExtra("type", 1));
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}
}
