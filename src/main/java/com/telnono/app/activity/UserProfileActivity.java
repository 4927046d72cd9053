/*
 * A profile screen for the user named by the username extra. initData sends that name to the
 * user-info endpoint, and when the reply parses, showUser fills the avatar, nickname, trade, area,
 * description and level badge. The report row passes the same username to ReportActivity, and the
 * back row closes the screen.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户资料: the user of extra username (login name); 举报 reports them.
 */
public class UserProfileActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public LinearLayout ll_report;
	public CircleImageView iv_face;
	public TextView tv_username;
	public TextView tv_level;
	public TextView tv_hy;
	public TextView tv_dy;
	public TextView tv_desc;
	/**
	 * This login name from the launching intent is both the lookup key and the value forwarded
	 * when reporting.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_profile);
		username = getIntent().getStringExtra("username");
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
		tv_title.setText("详细资料");
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		iv_face = (CircleImageView) findViewById(R.id.iv_face);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_hy = (TextView) findViewById(R.id.tv_hy);
		tv_dy = (TextView) findViewById(R.id.tv_dy);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
	}

	@Override
	public void initData() {
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The login name is sent under the key phone, which is the key the user-info request uses
		// for the lookup.
		map.put("phone", username);
		ApiClient.requestNetHandle(this, AppConfig.request_userInfoById, map, "加载中", new ResultListener() {
			@Override
			public void onSuccess(String data) {
				UserInfo userInfo = JSON.parseObject(data, UserInfo.class);
				// A reply that parses to null is treated as an unknown user: a tip is shown and
				// the views are left unfilled.
				if (userInfo == null) {
					Toasts.showTips(UserProfileActivity.this, R.drawable.tips_error, "没有这个用户!");
					return;
				}
				showUser(userInfo);
			}

			// A no-data reply leaves every view with whatever the layout gave it.
			@Override
			public void onNullData(String msg) {
			}

			@Override
			public void onFailure(String msg) {
				Toasts.showTips(UserProfileActivity.this, R.drawable.tips_error, msg);
			}
		});
	}

	private void showUser(UserInfo userInfo) {
		// The image loader fetches the picture address into the round avatar view.
		ImageLoader.getInstance().displayImage(userInfo.getPicUrl(), iv_face);
		tv_username.setText(userInfo.getNickName());
		// Each optional text is replaced by an empty string whenever StringUtils.isEmpty reports
		// it empty.
		tv_hy.setText(StringUtils.isEmpty(userInfo.getVocation()) ? "" : userInfo.getVocation());
		tv_dy.setText(StringUtils.isEmpty(userInfo.getLocal()) ? "" : userInfo.getLocal());
		tv_desc.setText(StringUtils.isEmpty(userInfo.getDesc()) ? "" : userInfo.getDesc());
		// As in UserListAdpater: "1" to "3" show their own badge, anything else V0.
		String level = userInfo.getLevel();
		// For example, "2" shows V2, while null, " 2" and "4" all fall through to the else branch.
		if ("1".equals(level) || "2".equals(level) || "3".equals(level)) {
			tv_level.setText("V" + level);
		} else {
			tv_level.setText("V0");
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		ll_report.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_report:
			startActivity(new Intent(this, ReportActivity.class).putExtra("username", username));
			break;
		}
	}
}
