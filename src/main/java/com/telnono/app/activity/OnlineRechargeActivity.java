/*
 * Takes a recharge amount from a text field and passes it to Billing.pay, closing the screen when
 * that returns true. The click handler rejects an empty field, and any amount that does not parse
 * to a value above zero, before anything is paid.
 */
package com.telnono.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import billing.Billing;

/**
 * 账户充值: an amount paid through the payment service.
 */
public class OnlineRechargeActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public EditText et_money;
	public Button btn_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_online_recharge);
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
		tv_title.setText("账户充值");

		et_money = (EditText) findViewById(R.id.et_money);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_recharge:
			String money = et_money.getText().toString().trim();
			if (StringUtils.isEmpty(money)) {
				Toasts.showTips(this, R.drawable.tips_error, "请输入充值金额!");
				return;
			}
			// amount starts at 0, so a parse failure falls through to the above-zero check. For
			// example, "abc" stays 0 and gets the same tip as "0" or "-5".
			double amount = 0;
			try {
				amount = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				// "." and the like count as no amount
			}
			if (amount <= 0) {
				Toasts.showTips(this, R.drawable.tips_error, "充值金额必须大于0!");
				return;
			}
			// A true result shows the success tip and closes the screen; false keeps the screen
			// and the typed amount for another try.
			if (Billing.pay(this, "账户充值", amount)) {
				Toasts.showTips(this, 0, "充值成功");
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
