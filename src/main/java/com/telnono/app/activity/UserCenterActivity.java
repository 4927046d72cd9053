/*
 * Shows the logged-in user's profile summary and account menu, reading its data from the user
 * record held by AppContext and from the "systemInfoNum" preference. onCreate binds views in
 * initUI before initClick attaches listeners, because initClick dereferences the fields initUI
 * fills. It then registers a receiver that refreshes the message count on "systemInfo" broadcasts
 * until onDestroy unregisters it. Each onResume first paints the cached user through initData,
 * then starts two requests: requestVipTime stores the expiry date, and requestData replaces the
 * cached user with the server copy and repaints through initData. onClick sends taps to other
 * screens, lets the membership screen open only for a complete profile, and asks for confirmation
 * before logout() signs out through DemoHXSDKHelper.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.applib.model.UserInfo;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.entity.VipTime;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.storage.Preference;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import calreno.android.base.view.SelfAlertView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人中心
 */
@SuppressLint("SimpleDateFormat")
public class UserCenterActivity extends BaseSActivity {
	public LinearLayout ll_back, ll_userinfo, ll_jm;
	public TextView tv_title, tv_username, tv_hy, tv_wws, tv_huiyuan,
			tv_vip_time, tv_level, tv_num;
	public RelativeLayout rl_set, rl_twocode, rl_submission, rl_logout,
			rl_kefu, rl_top, rl_system_info, rl_share, rl_yhq;
	public RelativeLayout rl_tuijian, rl_accout, rl_submission_record,
			rl_my_fabu, rl_my_mishu, rl_my_juhui;
	public CircleImageView iv_face;
	/**
	 * Shared ImageLoader singleton, set in onCreate before any onResume; initData uses it to load
	 * the avatar into iv_face, so it must be set before the first initData call.
	 */
	public ImageLoader imageLoader;
	public ImageView img_kefu_jiantou;
	SimpleDateFormat myFmt1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_centers);
		imageLoader = ImageLoader.getInstance();
		initUI();
		initClick();
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// activity's whole lifetime, including while it is in the background.
		registerBoradcastReceiver();
	}

	@Override
	public void initUI() {
		img_kefu_jiantou = (ImageView) findViewById(R.id.img_kefu_jiantou);
		rl_my_juhui = (RelativeLayout) findViewById(R.id.rl_my_juhui);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("个人中心");

		rl_twocode = (RelativeLayout) findViewById(R.id.rl_twocode);
		rl_submission_record = (RelativeLayout) findViewById(R.id.rl_submission_record);
		rl_accout = (RelativeLayout) findViewById(R.id.rl_accout);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		rl_submission = (RelativeLayout) findViewById(R.id.rl_submission);
		ll_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
		rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
		ll_jm = (LinearLayout) findViewById(R.id.ll_jm);
		rl_tuijian = (RelativeLayout) findViewById(R.id.rl_tuijian);

		iv_face = (CircleImageView) findViewById(R.id.iv_face);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_hy = (TextView) findViewById(R.id.tv_hy);
		tv_level = (TextView) findViewById(R.id.tv_level);

		tv_wws = (TextView) findViewById(R.id.tv_wws);

		rl_kefu = (RelativeLayout) findViewById(R.id.rl_kefu);
		tv_huiyuan = (TextView) findViewById(R.id.tv_huiyuan);

		rl_my_fabu = (RelativeLayout) findViewById(R.id.rl_my_fabu);
		rl_my_mishu = (RelativeLayout) findViewById(R.id.rl_my_mishu);

		tv_vip_time = (TextView) findViewById(R.id.tv_vip_time);

		rl_system_info = (RelativeLayout) findViewById(R.id.rl_system_info);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);

		tv_num = (TextView) findViewById(R.id.tv_num);
		rl_yhq = (RelativeLayout) findViewById(R.id.rl_yhq);
	}

	/**
	 * Matches only the "systemInfo" action; sending that action makes the receiver below re-read
	 * the stored count.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("systemInfo");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Re-reads "systemInfoNum" and shows it, or "0" when the stored value is empty. It changes
	 * only the text, not the visibility of tv_num or img_kefu_jiantou, so the badge's shown or
	 * hidden state stays as initData last left it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("systemInfo")) {
				if (StringUtils.isEmpty(Preference.getStringPreferences(
						UserCenterActivity.this, "systemInfoNum", "0"))) {
					tv_num.setText("0");
				} else {
					tv_num.setText(Preference.getStringPreferences(
							UserCenterActivity.this, "systemInfoNum", "0"));

				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paints the cached data first so the screen is filled at once; both requests below run
		// asynchronously and change the screen only on success.
		initData();

		requestVipTime();

		// The login name is what requestData sends as its "phone" parameter.
		requestData(AppContext.getInstance().getUserInfo().getLoginName());
	}

	/**
	 * Fills the profile views from the cached user record and the "systemInfoNum" preference. It
	 * runs on each resume and again after requestData saves a fresh record, so it must be safe to
	 * repeat and must tolerate empty fields.
	 */
	@Override
	public void initData() {

		String name = AppContext.getInstance().getUserInfo().getNickName();
		String vocation = AppContext.getInstance().getUserInfo().getVocation();
		String level = AppContext.getInstance().getUserInfo().getLevel();

		String num = AppContext.getInstance().getUserInfo().getSystemInfoNum();

		// This count from the user record is overwritten just below by the preference value, which
		// decides both the text and the visibility.
		if (StringUtils.isEmpty(num)) {
			tv_num.setText("0");
		} else {
			tv_num.setText(num);
		}

		// An empty or "0" preference hides the count and shows img_kefu_jiantou instead; a value
		// such as "3" shows "3" and hides that image. The default "0" applies when the key was
		// never stored.
		if (StringUtils.isEmpty(Preference.getStringPreferences(this,
				"systemInfoNum", "0"))) {
			tv_num.setText("0");
			img_kefu_jiantou.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.GONE);
		} else if ("0".equals(Preference.getStringPreferences(this,
				"systemInfoNum", "0"))) {
			tv_num.setText("0");
			img_kefu_jiantou.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.GONE);
		} else {
			tv_num.setText(Preference.getStringPreferences(this,
					"systemInfoNum", "0"));
			img_kefu_jiantou.setVisibility(View.GONE);
			tv_num.setVisibility(View.VISIBLE);
		}

		tv_username.setText(name);
		// The avatar is loaded from the picture URL in the cached record each time this runs.
		imageLoader.displayImage(AppContext.getInstance().getUserInfo()
				.getPicUrl(), iv_face);
		// An empty vocation shows placeholder text instead of a blank label.
		if (StringUtils.isEmpty(vocation)) {
			tv_hy.setText("暂无行业");
		} else {
			tv_hy.setText(vocation);
		}
		if (StringUtils.isEmpty(level)) {
			tv_level.setText("v0");
		} else {
			L.d("TAG", level);
			// Only level "0" hides the expiry line; any other level shows it again. An empty level
			// sets only tv_level and leaves tv_huiyuan with its current text. Any unrecognised level
			// is shown as v0 with the upgrade label.
			tv_vip_time.setVisibility(level.equals("0") ? View.GONE : View.VISIBLE);
			if (level.equals("0")) {
				tv_level.setText("v0");
				tv_huiyuan.setText("升级会员");
			} else if (level.equals("1")) {
				tv_level.setText("v1");
				tv_huiyuan.setText("续费会员");
			} else if (level.equals("2")) {
				tv_level.setText("v2");
				tv_huiyuan.setText("续费会员");
			} else if (level.equals("3")) {
				tv_level.setText("v3");
				tv_huiyuan.setText("续费会员");
			} else {
				tv_level.setText("v0");
				tv_huiyuan.setText("升级会员");
			}
		}
		// Runs last so the profile-completeness marker reflects the same record that was just
		// painted.
		checkUserInfo();

	}

	/**
	 * 获取用户详细信息
	 * 
	 * @param username
	 */
	public void requestData(String username) {
		// With no network only a tip is shown, and the screen keeps the cached user.
		if (AppContext.getInstance().isNetworkConnected()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", username);

			ApiClient.requestNetHandle(this, AppConfig.request_userInfoById,
					map, "", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							// The whole response is parsed as a UserInfo and saved as the new
							// cached record. The group id list and the voice setting are copied
							// from the previous record first, so those two values carry over into
							// the saved copy.
							UserInfo userInfo = JSON.parseObject(result,
									UserInfo.class);
							if (userInfo != null) {
								L.d("TAG", "用户详细信息是:" + userInfo.toString());
								UserInfo user = AppContext.getInstance()
										.getUserInfo();
								userInfo.setGroupIdList(user.getGroupIdList());
								userInfo.setNoVoice(user.getNoVoice());
								AppContext.getInstance().saveUserInfo(userInfo);
								initData();
							}

						}

						// Empty and failed responses are ignored, leaving the cached data on
						// screen.
						@Override
						public void onNullData(String result) {

						}

						@Override
						public void onFailure(String result) {

						}
					});

		} else {
			Toasts.showTips(this, 0, getResources()
					.getString(R.string.check_network));
		}
	}

	/**
	 * 获取VIP时间
	 */
	public void requestVipTime() {
		// Queries by the cached user's id, so the record must already hold an id when this runs.
		if (AppContext.getInstance().isNetworkConnected()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());

			ApiClient.requestNetHandle(this, AppConfig.request_vip_time, map,
					"", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							L.d("TAG", result);
							VipTime vip = JSON
									.parseObject(result, VipTime.class);
							if (vip != null) {
								// Changes the cached record in place and saves it, so all of its
								// other fields are kept.
								UserInfo userinfo = AppContext.getInstance()
										.getUserInfo();

								// An empty expiry date clears dqrq but leaves tv_vip_time's text
								// unchanged. A non-empty date D is shown as D followed by "到期" and
								// stored in dqrq.
								if (StringUtils.isEmpty(vip.getDqrq())) {

									userinfo.setDqrq("");
									AppContext.getInstance()
											.saveUserInfo(userinfo);

								} else {
									tv_vip_time.setText(vip.getDqrq() + "到期");
									userinfo.setDqrq(vip.getDqrq());

									AppContext.getInstance()
											.saveUserInfo(userinfo);
								}

							}
						}

						@Override
						public void onNullData(String result) {

						}

						@Override
						public void onFailure(String result) {

						}
					});

		} else {
			Toasts.showTips(this, 0, getResources()
					.getString(R.string.check_network));
		}
	}

	/**
	 * 校验用户信息是否完整
	 */
	public void checkUserInfo() {
		// tv_wws is shown when any of local, firm, vocation, phone or desc is empty, and hidden
		// only when all five are filled; the nesting checks them in that order and stops at the
		// first empty one.
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
				.getLocal())) {
			tv_wws.setVisibility(View.VISIBLE);
		} else {
			if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
					.getFirm())) {
				tv_wws.setVisibility(View.VISIBLE);
			} else {
				if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getVocation())) {
					tv_wws.setVisibility(View.VISIBLE);
				} else {
					if (StringUtils.isEmpty(AppContext.getInstance()
							.getUserInfo().getPhone())) {
						tv_wws.setVisibility(View.VISIBLE);
					} else {
						if (StringUtils.isEmpty(AppContext.getInstance()
								.getUserInfo().getDesc())) {
							tv_wws.setVisibility(View.VISIBLE);
						} else {
							tv_wws.setVisibility(View.GONE);
						}
					}
				}
			}
		}

	}

	@Override
	public void initClick() {
		// Each view here must already be bound by initUI, or setOnClickListener throws a
		// NullPointerException.
		ll_back.setOnClickListener(this);
		ll_userinfo.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
		rl_submission.setOnClickListener(this);
		rl_set.setOnClickListener(this);
		rl_accout.setOnClickListener(this);
		rl_submission_record.setOnClickListener(this);
		rl_twocode.setOnClickListener(this);
		ll_jm.setOnClickListener(this);
		rl_tuijian.setOnClickListener(this);
		rl_kefu.setOnClickListener(this);
		// The label's text from initData switches between upgrade and renewal wording, but both
		// lead to the same tv_huiyuan case in onClick.
		tv_huiyuan.setOnClickListener(this);
		rl_my_fabu.setOnClickListener(this);
		rl_my_juhui.setOnClickListener(this);
		rl_my_mishu.setOnClickListener(this);
		rl_system_info.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_yhq.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d("TAG", "onActivityResult:" + requestCode + ">>>" + resultCode);
	}

	/**
	 * 弹出框
	 * 
	 * @param menus
	 *            要触发的事件
	 */
	public void showDialog(LinkedHashMap<String, OnClickListener> menus) {

		// The title and the ask-to-complete-profile message are fixed; only the button entries
		// passed in menus vary, and their null listeners are handed to SelfAlertView as they are.
		SelfAlertView.showAlertView(this, "温馨提示", "亲、麻烦您完善资料后再操作!", menus);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		// Dispatches on the clicked view's id; ids not listed fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.ll_userinfo:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;

		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_jm:
			startActivity(new Intent(this, JoinActivity.class));
			break;
		case R.id.tv_huiyuan:
			// LinkedHashMap keeps insertion order, so the dismiss entry "过一会" with its null
			// listener comes before "去完善", which opens UserInfoActivity.
			LinkedHashMap<String, OnClickListener> menus = new LinkedHashMap<String, OnClickListener>();
			menus.put("过一会", null);
			menus.put("去完善", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(UserCenterActivity.this,
							UserInfoActivity.class));
				}
			});

			// Same five-field check as checkUserInfo: the first empty field among local, firm,
			// vocation, phone and desc shows the dialog, and only a fully filled profile opens
			// VipActivity.
			if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
					.getLocal())) {
				showDialog(menus);
			} else {
				if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
						.getFirm())) {
					showDialog(menus);
				} else {
					if (StringUtils.isEmpty(AppContext.getInstance()
							.getUserInfo().getVocation())) {
						showDialog(menus);
					} else {
						if (StringUtils.isEmpty(AppContext.getInstance()
								.getUserInfo().getPhone())) {
							showDialog(menus);
						} else {
							if (StringUtils.isEmpty(AppContext.getInstance()
									.getUserInfo().getDesc())) {
								showDialog(menus);
							} else {
								startActivity(new Intent(this,
										VipActivity.class));
							}
						}
					}
				}
			}
			break;

		case R.id.rl_my_fabu:
			// DetailsActivity gets the page address in the "url" extra and its heading in "title".
			// Here the address is AppConfig.HN_URL plus a path, the user id and a fixed first
			// page, and the entries below follow the same pattern.
			startActivity(new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.HN_URL
									+ "shop/member/getMemeberfb.ajax?userId="
									+ AppContext.getInstance().getUserInfo()
											.getId() + "&flag=info&page=1")
					.putExtra("title", "我的发布"));
			break;
		case R.id.rl_my_juhui:
			startActivity(new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.HN_URL
									+ "shop/member/getMemberParty.ajax?userId="
									+ AppContext.getInstance().getUserInfo()
											.getId() + "&page=1")
					.putExtra("title", "我的聚会"));
			break;
		case R.id.rl_my_mishu:
			startActivity(new Intent(this, MyMSActivity.class));
			break;

		case R.id.rl_submission:
			startActivity(new Intent(this, SubmissionActivity.class));
			break;
		case R.id.rl_submission_record:
			// The user id is appended directly to request_tougao_list, so that constant has to end
			// exactly where the id belongs.
			it = new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.request_tougao_list
									+ AppContext.getInstance().getUserInfo()
											.getId()).putExtra("title", "投稿记录");
			startActivity(it);
			break;
		case R.id.rl_tuijian:
			// Unlike the other pages, this one is keyed by login name, sent as pushPhone.
			it = new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.HN_URL
									+ "shop/member/getJoin.html?pushPhone="
									+ AppContext.getInstance().getUserInfo()
											.getLoginName() + "&flag=join&page=1")
					.putExtra("title", "我的推荐");
			startActivity(it);
			break;
		case R.id.rl_yhq:
			// Only "memberId=" and the id are appended, so request_yhq has to end where a query
			// parameter can follow.
			startActivity(new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.request_yhq
									+ "memberId="
									+ AppContext.getInstance().getUserInfo()
											.getId()).putExtra("title", "我的优惠券"));
			break;

		case R.id.rl_kefu:
			startActivity(new Intent(this, CustomerServiceActivity.class));
			break;
		case R.id.rl_twocode:
			startActivity(new Intent(this, MyTwoCodeActivity.class));
			break;
		case R.id.rl_accout:
			startActivity(new Intent(this, AccountInfo.class));
			break;
		case R.id.rl_share:
			startActivity(new Intent(this, ShareActivity.class).putExtra("", ""));
			break;
		case R.id.rl_system_info:
			startActivity(new Intent(this, DetailsActivity.class)
					.putExtra(
							"url",
							AppConfig.HN_URL
									+ "shop/member/getSysMessage.html?memberId="
									+ AppContext.getInstance().getUserInfo()
											.getId() + "&os=2")
					.putExtra("title", "我的信息"));
			break;
		case R.id.rl_set:
			startActivity(new Intent(this, SetActivity.class));
			break;
		case R.id.rl_logout:
			// The confirm entry is put in before the cancel entry, so the dialog lists them in
			// that order; only confirm runs logout().
			LinkedHashMap<String, OnClickListener> menu = new LinkedHashMap<String, OnClickListener>();
			menu.put("确定", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					logout();
				}
			});
			menu.put("取消", null);

			SelfAlertView.showAlertView(this, "系统提醒", "确定要退出吗？", menu);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog that an outside touch cannot close, then signs out through
	 * DemoHXSDKHelper with the flag true. Both outcomes post their UI work through runOnUiThread
	 * before touching the dialog or this activity.
	 */
	void logout() {
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// On success the cached user is cleared, this screen finishes, and a
						// "logout" broadcast goes to any receiver registered for that action.
						AppContext.getInstance().cleanUserInfo();
						finish();
						Intent intent = new Intent("logout");
						sendBroadcast(intent);
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// On error only the dialog is dismissed and a toast shown, so the cached
						// user is kept and this screen stays open.
						pd.dismiss();
						Toast.makeText(UserCenterActivity.this,
								"unbind devicetokens failed", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

}
