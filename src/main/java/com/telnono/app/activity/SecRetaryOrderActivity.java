/*
 * Shows an order for one secretary, lets the user apply a coupon, and pays the remaining amount
 * through Billing.pay. onCreate reads price, msid and name from the extras and sets payPrice to
 * the full price before initData draws them. Tapping the coupon row opens DetailsActivity on the
 * member's coupon URL. The choice comes back as a yhq broadcast, which the receiver registered
 * here turns into a discount and a redraw. The payment item names msid and, if one is set, the
 * coupon id.
 */
package com.telnono.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.AppConfig;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import billing.Billing;

import java.text.DecimalFormat;

/**
 * 秘书订单: the secretary and price from SecRetaryDetails, an optional coupon from the coupon page
 * (broadcast "yhq"), and 支付 through the payment service.
 */
public class SecRetaryOrderActivity extends BaseSActivity {
	public RelativeLayout rl_top, rl_yhq;
	public LinearLayout ll_back;
	public TextView tv_title, tv_name, tv_price, tv_yhq, tv_pay_price;
	public Button btn_pay;

	public int price;
	public String msid, name;
	/** The chosen coupon's id, null while none is chosen. */
	public String yhqId;
	/** What is left to pay: price less the coupon, not below 0. */
	public double payPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_secretary_order);
		// Without extras, price stays 0 and msid and name stay null, so the page shows 0元 and an
		// empty name.
		if (getIntent().getExtras() != null) {
			price = getIntent().getExtras().getInt("price");
			msid = getIntent().getExtras().getString("msid");
			name = getIntent().getExtras().getString("name");
		}
		payPrice = price;
		initUI();
		initData();
		initClick();
		registerBoradcastReceiver();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("秘书订单");

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		rl_yhq = (RelativeLayout) findViewById(R.id.rl_yhq);
		tv_yhq = (TextView) findViewById(R.id.tv_yhq);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	public void initData() {
		tv_name.setText(name);
		tv_price.setText(price + "元");
		// The 0.## pattern drops trailing zeros, so 80 shows as 80元 and 79.5 as 79.5元.
		tv_pay_price.setText(new DecimalFormat("0.##").format(payPrice) + "元");
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		rl_yhq.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("yhq");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * The coupon page's onItemClickForYHQ(id, price) sends "yhq" with both as Strings. The
	 * coupon's price comes off the order price (a second choice replaces the first).
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String yhqPrice = intent.getStringExtra("price");
			if (StringUtils.isEmpty(yhqPrice)) {
				return;
			}
			// The discount is taken from the full price every time. For example, price 100 with a
			// 30 coupon gives 70, and a 120 coupon gives 0 rather than -20 because of Math.max.
			double off = Double.parseDouble(yhqPrice);
			yhqId = intent.getStringExtra("id");
			payPrice = Math.max(0, price - off);
			tv_yhq.setText("-" + new DecimalFormat("0.##").format(off) + "元");
			// Redraws the name, the price and the new total to pay.
			initData();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_yhq:// 优惠券
			// memberId= is appended directly to AppConfig.request_yhq, with the signed-in user's
			// id as its value.
			startActivity(new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.request_yhq
									+ "memberId="
									+ AppContext.getInstance().getUserInfo()
											.getId()).putExtra("title", "我的优惠券"));
			break;
		case R.id.btn_pay:// 支付
			String item = "秘书订单 " + msid;
			// yhqId is set only by the receiver, so the coupon part appears only after a yhq
			// broadcast with a non-empty price has been handled.
			if (yhqId != null) {
				item += " 优惠券 " + yhqId;
			}
			if (Billing.pay(this, item, payPrice)) {
				Toasts.showTips(this, 0, "支付成功");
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
