/*
 * A membership screen. initData reads the cached user's level to set the badge and the button
 * label. requestVipTime then asks for the expiry date of the current member id and, when a date
 * comes back, shows it followed by 到期. A tap on the button hands the label text to Billing.pay: a
 * true result shows a success tip and closes the screen, and a false result shows a tip and leaves
 * the screen open.
 */
package com.telnono.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.entity.VipTime;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import billing.Billing;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员: the user's level, the VIP expiry, and 升级会员/续费会员 through the payment service.
 */
public class VipActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title, tv_level, tv_vip_time;
	public Button btn_huiyuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vip);
		initUI();
		initData();
		initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("会员");

		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_vip_time = (TextView) findViewById(R.id.tv_vip_time);
		btn_huiyuan = (Button) findViewById(R.id.btn_huiyuan);
	}

	@Override
	public void initData() {
		// Levels "1".."3" are members (续费会员); anything else is shown as V0 (升级会员), as in
		// UserCenterActivity.
		String level = AppContext.getInstance().getUserInfo().getLevel();
		if ("1".equals(level) || "2".equals(level) || "3".equals(level)) {
			tv_level.setText("V" + level);
			// The label set here is also the text the click handler passes to Billing.pay, so
			// changing either label changes what is sent.
			btn_huiyuan.setText("续费会员");
		} else {
			tv_level.setText("V0");
			btn_huiyuan.setText("升级会员");
		}
		// The badge comes from cached user info before the request, so it shows at once, while the
		// expiry line fills in only when the reply arrives.
		requestVipTime();
	}

	/**
	 * 获取VIP时间
	 */
	public void requestVipTime() {
		if (AppContext.getInstance().isNetworkConnected()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());

			ApiClient.requestNetHandle(this, AppConfig.request_vip_time, map,
					"加载中", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							VipTime vip = JSON.parseObject(result, VipTime.class);
							// A null parse or an empty dqrq leaves the expiry text as the layout
							// set it.
							if (vip != null && !StringUtils.isEmpty(vip.getDqrq())) {
								tv_vip_time.setText(vip.getDqrq() + "到期");
							}
						}

						// Both the no-data and the failure replies are ignored, so the expiry line
						// stays unchanged without any tip.
						@Override
						public void onNullData(String result) {

						}

						@Override
						public void onFailure(String result) {

						}
					});

		} else {
			Toasts.showTips(this, R.drawable.tips_error,
					getString(R.string.check_network));
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_huiyuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_huiyuan:
			// The payment service prices the membership itself (amount 0). Unpaid changes nothing.
			if (Billing.pay(this, btn_huiyuan.getText().toString(), 0)) {
				Toasts.showTips(this, 0, "支付成功");
				// initData runs only in onCreate, so the new level and expiry show the next time
				// this screen is opened.
				finish();
			} else {
				Toasts.showTips(this, R.drawable.tips_error, "支付未完成");
			}
			break;
		default:
			break;
		}
	}
}
