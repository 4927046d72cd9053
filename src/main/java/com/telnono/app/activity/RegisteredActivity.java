/*
 * Drives phone-number sign-up: the user asks for an SMS code, waits out a countdown, picks an
 * industry and submits the form to the registration endpoint. Tapping the send button first asks
 * the server to check the number. Only on success does it record that number in phone, start the
 * handler countdown and request the code, whose response body is kept in code. submit compares the
 * typed number and code against those two fields before any registration request is made. The
 * industry id arrives through a broadcast receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RegisteredActivity extends BaseSActivity {

	LinearLayout ll_back;
	RelativeLayout rl_top;
	public Button btn_send_verification_code, btn_resend;
	public EditText et_username, et_verification_code, et_nickname, et_pwd,
			et_pwd_two, et_tuijianren, et_hy;
	/**
	 * Body of the verification-code response, set only when non-empty. It stays null until a code
	 * request succeeds, and submit reports a null code as a wrong code.
	 */
	public String code;
	/**
	 * Number that passed the user check when the code was requested. submit rejects a username
	 * that differs from it, so a number edited afterwards needs a new code.
	 */
	String phone;
	Button btn_reg;
	/**
	 * Industry id taken from the "hy" broadcast and sent as vocation. The visible text in et_hy is
	 * only checked for being non-empty.
	 */
	String hangyeId;
	private CheckBox my_checkBox;
	private LinearLayout ll_fw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registered);
		initUI();
		initClick();
		// The receiver gets "hy" broadcasts for as long as this activity exists, and onDestroy
		// must unregister it.
		registerBoradcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// Drops a pending countdown tick so the handler stops rescheduling itself and touching
		// buttons once the activity is gone.
		handler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_send_verification_code:
			// The number is validated locally first, so an invalid number never reaches the
			// user-check request.
			if (!StringUtils.isMobileNum(et_username.getText().toString())) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写正确的手机号码!");
				return;
			} else {
				checkUser(et_username.getText().toString());
			}
			break;
		case R.id.et_hy:
			// This activity reads no result from the screen it starts. et_hy is only filled by
			// mBroadcastReceiver.
			startActivity(new Intent(this, HYActivity.class).putExtra("tag", 0));
			break;
		case R.id.btn_reg:
			submit();
			break;
		case R.id.ll_fw:
			startActivity(new Intent(this, ServiceAgreementActivity.class));
			break;
		default:
			break;
		}
	}

	// 注册广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the single action in the filter. The extras must carry hangye for the
			// displayed text and hangyeId for the submitted value.
			if (intent.getAction().equals("hy")) {
				L.d("NEW", "aaaaa" + intent.getExtras().getString("hangye"));
				String hy = intent.getExtras().getString("hangye");
				String hyId = intent.getExtras().getString("hangyeId");
				hangyeId = hyId;
				et_hy.setText(hy);
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("hy");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void initUI() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_top.setBackgroundColor(getResources()
				.getColor(R.color.navigation_color));
		btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		et_username = (EditText) findViewById(R.id.et_username);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		et_tuijianren = (EditText) findViewById(R.id.et_tuijianren);
		et_hy = (EditText) findViewById(R.id.et_hy);
		my_checkBox = (CheckBox) findViewById(R.id.my_checkBox);
		ll_fw=(LinearLayout) findViewById(R.id.ll_fw);
		// The listener only logs. submit reads the checkbox state directly.
		my_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						L.d("TAG", isChecked + "");
					}
				});
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_send_verification_code.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		et_hy.setOnClickListener(this);
		ll_fw.setOnClickListener(this);
	}

	/**
	 * Seconds left on the resend countdown; it is reset to 60 when the countdown ends.
	 */
	public int time = 60;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick decrements and schedules the next one a second later. For example, the
			// first tick from checkUser turns 60 into 59 and shows 59秒后重发. The tick that finds 0
			// resets time and brings the send button back, which ends the loop.
			if (time > 0) {
				time--;
				handler.sendEmptyMessageDelayed(0, 1000);
				btn_resend.setText(time + "秒后重发");
			} else {
				time = 60;
				btn_resend.setVisibility(View.GONE);
				btn_send_verification_code.setVisibility(View.VISIBLE);
			}

		};
	};

	// 注册
	public void submit() {
		// The agreement checkbox is tested before any field, so while it is unchecked no other
		// validation message appears.
		if (my_checkBox.isChecked()==false) {
			Toasts.showTips(this, R.drawable.tips_error, "请勾选服务条款!");
		}else {
			String username = et_username.getText().toString();
			String verification_code = et_verification_code.getText()
					.toString();
			String nickname = et_nickname.getText().toString();
			String pwd = et_pwd.getText().toString();
			String pwd_two = et_pwd_two.getText().toString();
			String tuijianren = et_tuijianren.getText().toString();
			String hangye = et_hy.getText().toString();

			// Checks run in a fixed order and stop at the first failure, so each tap shows at most
			// one tip and the network is tested last.
			if (StringUtils.isEmpty(username)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写手机号码!");
				return;
			} else if (!StringUtils.isMobileNum(username)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写正确的手机号码!");
				return;
			} else if (StringUtils.isEmpty(verification_code)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写验证码!");
				return;
			} else if (StringUtils.isEmpty(code)) {
				Toasts.showTips(this, R.drawable.tips_error, "验证码错误！");
				return;
			} else if (!username.equals(phone)) {
				Toasts.showTips(this, R.drawable.tips_error, "与接受验证码的手机不一致,请检查！");
				return;
			} else if (!verification_code.trim().equals(code.trim())) {
				Toasts.showTips(this, R.drawable.tips_error, "验证码错误！");
				return;
			} else if (StringUtils.isEmpty(nickname)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写姓名!");
				return;
			} else if (StringUtils.isEmpty(hangye)) {
				Toasts.showTips(this, R.drawable.tips_error, "请选择行业!");
				return;
			} else if (nickname.length() > 8) {
				Toasts.showTips(this, R.drawable.tips_error, "姓名长度不能大于8!");
				return;
			} else if (StringUtils.isEmpty(pwd)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写密码!");
				return;
			} else if (pwd.length() < 6 || pwd.length() >= 32) {
				Toasts.showTips(this, R.drawable.tips_error, "密码必须大于5位小于32位!");
				return;
			} else if (StringUtils.isEmpty(pwd_two)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写二次密码!");
				return;
			} else if (!pwd.equals(pwd_two)) {
				Toasts.showTips(this, R.drawable.tips_error, "二次密码不一致!");
				return;
			} else if (StringUtils.isEmpty(tuijianren)) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写推荐人号码!");
				return;
			} else if (StringUtils.isEmpty(tuijianren) ? false : !StringUtils
					.isMobileNum(tuijianren)) {
				Toasts.showTips(this, R.drawable.tips_error, "推荐人手机号码格式不正确!");
				return;
			}
	
			else if (AppContext.getInstance().isNetworkConnected()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("loginName", username);
				map.put("passWord", pwd);
				map.put("nickName", nickname);
				// hangyeId is sent, not the displayed industry text. It is null if no "hy"
				// broadcast was received.
				map.put("vocation", hangyeId);
				map.put("pushPhone", tuijianren);
				// The server checks the code too, against the one it sent to this phone.
				map.put("code", verification_code.trim());
				ApiClient.requestNetHandleRegsiter(this,
						AppConfig.request_regsiter, map, new ResultListener() {
	
							@Override
							public void onSuccess(String json) {
								L.d("TAG", json);
								// Success closes the screen. onNullData does nothing, which leaves
								// the form open without a tip.
								Toasts.showTips(RegisteredActivity.this, 0, "注册成功!");
								finish();
							}
	
							@Override
							public void onNullData(String msg) {
	
							}
	
							@Override
							public void onFailure(String msg) {
								Toasts.showTips(RegisteredActivity.this, 0, msg);
							}
	
						});
			} else {
				Toasts.showTips(this, 0,
						getResources().getString(R.string.check_network));
			}
		}
	
	}

	// 发送验证码
	public void checkUser(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginName", phone);
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandle(this, AppConfig.request_check_user, map,
					"加载中", new ResultListener() {

						@Override
						public void onSuccess(String json) {
							// Reads the field again rather than using the phone argument, so text
							// edited during the request is what gets recorded and sent the code.
							RegisteredActivity.this.phone = et_username.getText().toString();
							btn_send_verification_code.setVisibility(View.GONE);
							btn_resend.setVisibility(View.VISIBLE);
							// Starts the handler loop, which keeps updating btn_resend's text
							// until time reaches 0.
							handler.sendEmptyMessage(0);
							requestData(et_username.getText().toString());

						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(RegisteredActivity.this, 0, msg);
						}

					});
		} else {
			Toasts.showTips(this, 0,
					getResources().getString(R.string.check_network));
		}
	}

	// 获取验证码
	public void requestData(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		if (AppContext.getInstance().isNetworkConnected()) {

			ApiClient.requestNetHandle(this,
					AppConfig.request_verification_code, map, "",
					new ResultListener() {

						@Override
						public void onSuccess(String json) {
							L.d("TAG", json);
							// The whole response body is taken as the code. An empty body leaves
							// any earlier code in place.
							if (!StringUtils.isEmpty(json))
								code = json;
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(RegisteredActivity.this, 0, msg);
						}

					});
		} else {
			Toasts.showTips(this, 0,
					getResources().getString(R.string.check_network));
		}
	}
}
