/*
 * Signs the user in to the app server and then to the Easemob chat service, and moves on to
 * MainActivity only after both succeed. login checks the inputs locally, checks the network, then
 * posts loginName and passWord. It stores the returned user info in AppContext and then logs into
 * chat with the same credentials. The register link opens RegisteredActivity, and the forgot link
 * opens UpdatePwdActivity with type 0.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.applib.model.UserInfo;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public TextView tv_title;
	public EditText et_username;
	public EditText et_password;
	public Button btn_login;
	public TextView tv_register;
	public TextView tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		this.initUI();
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("登录");
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisteredActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, UpdatePwdActivity.class).putExtra("type", 0));
			break;
		}
	}

	private void login() {
		// The username is trimmed but the password is not, so any spaces around the password are
		// sent as typed.
		final String username = et_username.getText().toString().trim();
		final String password = et_password.getText().toString();
		// The checks stop at the first failure, in this order: empty phone, empty password, no
		// network. Each tap shows at most one tip.
		if (StringUtils.isEmpty(username)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入手机号!");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入密码!");
			return;
		}
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginName", username);
		map.put("passWord", password);
		ApiClient.requestNetHandleLogin(this, AppConfig.request_login, map, new ResultListener() {
			@Override
			public void onSuccess(String data) {
				// User info is saved before the chat login starts, and nothing here undoes that if
				// the chat login then fails and the screen stays open.
				AppContext.getInstance().saveUserInfo(JSON.parseObject(data, UserInfo.class));
				DemoHXSDKHelper.getInstance().login(username, password, new EMCallBack() {
					@Override
					public void onSuccess() {
						// Views and activity changes belong on the UI thread, so starting
						// MainActivity and finishing are posted there. finish removes the login
						// screen so back does not return to it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
								finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toasts.showTips(LoginActivity.this, R.drawable.tips_error, message);
							}
						});
					}
				});
			}

			@Override
			public void onNullData(String msg) {
			}

			@Override
			public void onFailure(String msg) {
				Toasts.showTips(LoginActivity.this, R.drawable.tips_error, msg);
			}
		});
	}
}
