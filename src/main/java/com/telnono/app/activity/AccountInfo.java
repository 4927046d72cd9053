/*
 * Shows the signed-in user's account screen. onCreate calls initUI to bind the views and style the
 * header, then initClick to send three taps to onClick, then initData to fill in the login name
 * from the AppContext user. Taps either close the screen, open OnlineRechargeActivity, or open
 * DetailsActivity with a URL and a title for the consumption list. The order matters because
 * initData writes into tv_loginname, which only initUI assigns.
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
import com.telnono.app.http.AppConfig;
import com.telnono.app.util.StringUtils;

public class AccountInfo extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public TextView tv_loginname;
	public RelativeLayout rl_xiaofeijilu;
	public RelativeLayout rl_chongzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account);
		initUI();
		initClick();
		initData();
	}

	@Override
	public void initUI() {
		tv_loginname = (TextView) findViewById(R.id.tv_loginname);
		rl_xiaofeijilu = (RelativeLayout) findViewById(R.id.rl_xiaofeijilu);
		rl_chongzhi = (RelativeLayout) findViewById(R.id.rl_chongzhi);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("账户信息");
	}

	@Override
	public void initData() {
		String phone = AppContext.getInstance().getUserInfo().getLoginName();
		// A null or empty login name leaves the TextView with whatever text the layout gives it.
		if (!StringUtils.isEmpty(phone)) {
			tv_loginname.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.rl_chongzhi: // 账户充值
			startActivity(new Intent(AccountInfo.this,
					OnlineRechargeActivity.class));
			break;
		case R.id.rl_xiaofeijilu: // 消费记录
			// The URL is AppConfig.request_xiaofei_list with the user id appended directly, so an
			// id of 42 gives that base string followed by "42". DetailsActivity receives it under
			// the key "url" and the heading under "title".
			startActivity(new Intent(AccountInfo.this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.request_xiaofei_list
									+ AppContext.getInstance().getUserInfo()
											.getId()).putExtra("title", "消费记录"));

			break;
		}

	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		rl_chongzhi.setOnClickListener(this);
		rl_xiaofeijilu.setOnClickListener(this);
	}

}
