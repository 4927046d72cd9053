/*
 * Collects six party fields, requires each to be non-empty, and posts them to the publish endpoint
 * along with the logged-in member id, the pid from the launching intent and flag 2. The screen
 * closes once the server reports success. onCreate reads pid before building the views, and initUI
 * must run before initClick because the listeners go on views it looks up.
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
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class ReleaseJHActivity extends BaseSActivity {

	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public Button btn_sumit;
	EditText et_jh_name, et_jh_address, et_jh_xs, et_jh_mudi, et_jh_tiaojian,
			et_jh_time;
	/**
	 * Parent id taken from the launching intent's "pid" extra and sent as pId. The intent must
	 * carry extras because getExtras is dereferenced directly.
	 */
	public String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incules_party);
		pid = getIntent().getExtras().getString("pid");
		initUI();
		initClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			sumit();
			break;
		default:
			break;
		}
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布聚会");
		et_jh_name = (EditText) findViewById(R.id.et_jh_name);
		et_jh_address = (EditText) findViewById(R.id.et_jh_address);
		et_jh_xs = (EditText) findViewById(R.id.et_jh_xs);
		et_jh_mudi = (EditText) findViewById(R.id.et_jh_mudi);
		et_jh_tiaojian = (EditText) findViewById(R.id.et_jh_tiaojian);
		et_jh_time = (EditText) findViewById(R.id.et_jh_time);
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
	}

	public void sumit() {

		String name = et_jh_name.getText().toString();
		String address = et_jh_address.getText().toString();
		String xingshi = et_jh_xs.getText().toString();
		String mudi = et_jh_mudi.getText().toString();
		String tiaojian = et_jh_tiaojian.getText().toString();
		String shijian = et_jh_time.getText().toString();
		// Fields are checked in on-screen order, and the first empty one ends the method with its
		// tip. The network is tested only after all six pass.
		if (StringUtils.isEmpty(name)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入聚会名称!");
			return;
		} else if (StringUtils.isEmpty(address)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入聚会地点!");
			return;
		} else if (StringUtils.isEmpty(xingshi)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入聚会形式!");
			return;
		} else if (StringUtils.isEmpty(mudi)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入聚会目的!");
			return;
		} else if (StringUtils.isEmpty(tiaojian)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入聚会条件!");
			return;
		} else if (StringUtils.isEmpty(shijian)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入聚会时间!");
			return;
		} else if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			// The member id comes from the stored user info, so this screen needs a logged-in
			// user.
			map.put("memberId", AppContext.getInstance().getUserInfo()
					.getId());
			map.put("pId", pid);
			map.put("flag", String.valueOf(2));
			map.put("name", name);
			map.put("position", address);
			// These keys do not follow the field names: the form, purpose, conditions and time
			// fields are sent as rundown, xuq, content and phone respectively.
			map.put("rundown", xingshi);
			map.put("xuq", mudi);
			map.put("content", tiaojian);
			map.put("phone", shijian);
			ApiClient.requestNetHandle(this, AppConfig.request_fabu, map, "发布中",
					new ResultListener() {

						@Override
						public void onSuccess(String json) {
							// Success shows a tip and closes the screen. onNullData does nothing,
							// so that outcome leaves the form open with no message.
							Toasts.showTips(ReleaseJHActivity.this, 0, "发布成功！");
							finish();
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseJHActivity.this, 0, msg);
						}

					});
		} else {
			// Offline taps show the network tip with the error icon, unlike the 0 icon passed for
			// server messages.
			Toasts.showTips(this, R.drawable.tips_error, getResources()
					.getString(R.string.check_network));
		}

	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
	}

}
