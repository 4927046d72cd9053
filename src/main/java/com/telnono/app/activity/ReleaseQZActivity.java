/*
 * Collects a help request from five text fields and publishes it to the server. Tapping submit
 * reads all fields and checks them in screen order. Only the first empty one is reported, and
 * nothing is sent. When all are filled and the device is online, requestData posts them with the
 * logged-in member id and the pid from the launching intent. A successful post closes the screen.
 * A failed one stays open, so the user keeps what they typed.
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

public class ReleaseQZActivity extends BaseSActivity {
	
	EditText et_qz_name;
	EditText et_qz_xuqiu;
	EditText et_qz_price;
	EditText et_qz_tiaojian;
	EditText et_qz_desc;
	private Button btn_sumit;
	
	String name = "";
	String xuqiu = "";
	String dashang = "";
	String tiaojian = "";
	String desc = "";
	
	public LinearLayout ll_back;
	public RelativeLayout rl_top;
	public TextView tv_title;
	
	/**
	 * Read once in onCreate from the launching intent's "pid" extra and sent unchanged as pId.
	 */
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incules_help);
		pid = getIntent().getExtras().getString("pid");
		// initUI must run before initClick, because initClick attaches listeners to the views that
		// initUI looks up.
		initUI();
		initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布求助");
		
		et_qz_name = (EditText) findViewById(R.id.et_qz_name);
		et_qz_xuqiu = (EditText) findViewById(R.id.et_qz_xuqiu);
		et_qz_price = (EditText) findViewById(R.id.et_qz_price);
		et_qz_tiaojian = (EditText) findViewById(R.id.et_qz_tiaojian);
		et_qz_desc = (EditText) findViewById(R.id.et_qz_desc);
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back bar and the submit button are registered in initClick, so any other view
		// id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			submit();
			break;
		default:
			break;
		}
	}
	
	public void submit(){
		name = et_qz_name.getText().toString();
		xuqiu = et_qz_xuqiu.getText().toString();
		dashang = et_qz_price.getText().toString();
		tiaojian = et_qz_tiaojian.getText().toString();
		desc = et_qz_desc.getText().toString();
		
		// Example: if the name is filled but the need field is blank, only the need prompt shows;
		// later fields are not checked and no request is made.
		if (StringUtils.isEmpty(name)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入名称!");
		} else if (StringUtils.isEmpty(xuqiu)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入需求!");
		} else if (StringUtils.isEmpty(dashang)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入金额!");
		} else if (StringUtils.isEmpty(tiaojian)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入条件!");
		} else if (StringUtils.isEmpty(desc)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入描述!");
		} else {
			requestData();
		}
	}
	
	
	public void requestData() {
		// The connection is checked before any parameters are built, so being offline only shows a
		// tip.
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("memberId", AppContext.getInstance().getUserInfo()
					.getId());
			params.put("pId", pid);
			// The flag is fixed at 2 for every post from this screen.
			params.put("flag", String.valueOf(2));
			params.put("name", name);
			// The amount field is sent under "das" and the need under "xuq", so the keys do not
			// match the field names.
			params.put("das", dashang);
			params.put("xuq", xuqiu);
			params.put("tiaoj", tiaojian);
			params.put("content", desc);
			ApiClient.requestNetHandle(this, AppConfig.request_fabu, params,
					"发布中", new ResultListener() {

						@Override
						public void onSuccess(String resultStr) {
							Toasts.showTips(ReleaseQZActivity.this, 0, "发布成功！");
							ReleaseQZActivity.this.finish();
						}

						@Override
						public void onNullData(String msg) {
							
						}

						@Override
						public void onFailure(String msg) {
							// The screen stays open on failure and shows the server's message, so
							// the typed input survives for a retry.
							Toasts.showTips(ReleaseQZActivity.this, 0, msg);
						}
					});
		} else {
			Toasts.showTips(this, R.drawable.tips_error, getResources()
					.getString(R.string.check_network));
		}
	}
	
}
