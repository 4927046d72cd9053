/*
 * Shows one secretary's profile, fetched by the "id" extra, and offers booking, buying or chatting
 * depending on the "type" extra. onCreate reads the extras, then initUI, initClick and initData
 * run in that order. requestData's response fills the shared info field, picks which action view
 * is visible and fills the text views through initInfo. The click actions read info, and username
 * set on a chat click is reused by addContact. That method either asks the user to complete their
 * own profile or sends a friend request on a background thread.
 */
package com.telnono.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.entity.MiShuInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import calreno.android.base.view.SelfAlertView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SecRetaryDetails extends BaseSActivity {

	public LinearLayout ll_back, ll_chat;
	public TextView tv_title;
	public RelativeLayout rl_top;
	public TextView tv_desc, tv_name, tv_age, tv_sex, tv_xl, tv_gy, tv_zhiye,
			tv_dz, tv_rixin;
	public ImageLoader imageLoader;
	public CircleImageView iv_secretary_face;
	public Button btn_sumit, btn_buyms;
	public String id;
	/**
	 * Read once in requestData's success handler. Values other than 0, 1 and 2 leave the two
	 * buttons and the chat row at their layout visibility.
	 */
	public int type = 0;// 0==预定秘书 1==购买 2==聊天
	/**
	 * Null until requestData's response parses. The booking, buying and chat clicks all read it.
	 */
	MiShuInfo info;
	/**
	 * The secretary's chat login name, taken on a chat click and reused by addContact for the
	 * contact check, the blacklist check and the friend request.
	 */
	public String username;
	/**
	 * Created only when addContact sends a request, and dismissed from the worker thread through
	 * runOnUiThread.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_secretary_details);
		imageLoader = ImageLoader.getInstance();
		// Expects the starting Intent to carry extras. A missing "type" reads as 0, which means
		// booking mode.
		id = getIntent().getExtras().getString("id");
		type = getIntent().getExtras().getInt("type");
		// These buttons are found here rather than in initUI, but before initClick attaches
		// listeners to them.
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		btn_buyms = (Button) findViewById(R.id.btn_buyms);
		// initClick attaches listeners to views that initUI looks up, so initUI must come first.
		// initData then starts the network request.
		initUI();
		initClick();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			YDMS();
			break;
		case R.id.ll_chat:
			if (info != null) {
				if (!StringUtils.isEmpty(info.getLoginName())) {
					username = info.getLoginName();
					((DemoHXSDKHelper) HXSDKHelper.getInstance())
							.setContactList(null);
					// Someone already in the contact list goes straight to ChatActivity, and
					// addContact is skipped.
					if (((DemoHXSDKHelper) HXSDKHelper.getInstance())
							.getContactList().containsKey(username)) {
						Intent intent = new Intent(SecRetaryDetails.this,
								ChatActivity.class);
						intent.putExtra("userId", username);
						startActivity(intent);
						return;
					}
					addContact();
				}

			}

			break;
		case R.id.btn_buyms:// 购买秘书
			if (!StringUtils.isEmpty(info.getDaywage())) {
				// The wage string is cut to a whole number, for example "199.9" becomes price 199,
				// which is passed as an int extra.
				int price = (int) Double.parseDouble(info.getDaywage());
				startActivity(new Intent(SecRetaryDetails.this,
						SecRetaryOrderActivity.class)
						.putExtra("price", price)
						.putExtra("msid", info.getId())
						.putExtra("name", info.getName()));
				// Closing here removes the details screen from the back stack behind the order
				// screen.
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initUI() {
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);// 性别
		tv_xl = (TextView) findViewById(R.id.tv_xl);// 学历
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_gy = (TextView) findViewById(R.id.tv_gy);// 工作年龄
		tv_age = (TextView) findViewById(R.id.tv_age);// 年龄
		tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);// 职业
		tv_dz = (TextView) findViewById(R.id.tv_dz);// 所在地区
		tv_rixin = (TextView) findViewById(R.id.tv_rixin);// 日薪
		iv_secretary_face = (CircleImageView) findViewById(R.id.iv_secretary_face);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("秘书详情");
	}

	@Override
	public void initData() {
		requestData();
	}

	/**
	 * 预定秘书
	 */
	public void YDMS() {
		L.d("NEW", "秘书ID" + info.getId() + "=======" + AppContext.getInstance().getUserInfo().getId());
		// When the logged-in user added this secretary, booking stops with an error tip and no
		// request is sent.
		if(info.getAddUserId().equals(AppContext.getInstance().getUserInfo().getId())) {
			Toasts.showTips(SecRetaryDetails.this, R.drawable.tips_error,"亲,自己不能预定自己哦！");
			return;
		}
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("secId", info.getId());
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());
			// Sends secId and memberId, with "预定中" as the loading text. Success shows a tip and
			// closes the screen, onFailure shows the server message, and onNullData does nothing.
			ApiClient.requestNetHandle(this, AppConfig.request_yuding_mishu,
					map, "预定中", new ResultListener() {

						@Override
						public void onSuccess(String data) {
							Toasts.showTips(SecRetaryDetails.this, 0, "预定成功!");
							finish();
						}

						@Override
						public void onNullData(String msg) {
						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(SecRetaryDetails.this,
									R.drawable.tips_error, msg);
						}
					});
		} else {
			Toasts.showTips(this, R.drawable.tips_error, getResources()
					.getString(R.string.check_network));
		}
	}

	public void initInfo(MiShuInfo info) {
		// Loads the head image URL into the round avatar view.
		imageLoader.displayImage(info.getHead(),
				iv_secretary_face);
		if (StringUtils.isEmpty(info.getName())) {
			tv_name.setText("");
		} else {
			tv_name.setText(info.getName());
		}

		// Unlike the other fields, an empty gender shows "女" instead of blank text.
		if (StringUtils.isEmpty(info.getGender())) {
			tv_sex.setText("女");
		} else {
			tv_sex.setText(info.getGender());
		}
		if (StringUtils.isEmpty(info.getDegrees())) {
			tv_xl.setText("");
		} else {
			tv_xl.setText(info.getDegrees());
		}

		if (StringUtils.isEmpty(info.getSecDesc())) {
			tv_desc.setText("");
		} else {
			tv_desc.setText(info.getSecDesc());
		}
		if (StringUtils.isEmpty(info.getTitle())) {
			tv_gy.setText("");
		} else {
			tv_gy.setText(info.getTitle());
		}

		if (StringUtils.isEmpty(info.getAge())) {
			tv_age.setText("");
		} else {
			tv_age.setText(info.getAge());
		}

		if (StringUtils.isEmpty(info.getZhiy())) {
			tv_zhiye.setText("");
		} else {
			tv_zhiye.setText(info.getZhiy());
		}

		// Shows the raw wage string, the same value the buy click parses into an int price.
		if (StringUtils.isEmpty(info.getDaywage())) {
			tv_rixin.setText("");
		} else {
			tv_rixin.setText(info.getDaywage());
		}

		if (StringUtils.isEmpty(info.getAddress())) {
			tv_dz.setText("");
		} else {
			tv_dz.setText(info.getAddress());
		}

	}

	/**
	 * 请求资料
	 */
	public void requestData() {
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			ApiClient.requestNetHandle(this,
					AppConfig.request_mishu_details, map, "加载中",
					new ResultListener() {

						@Override
						public void onSuccess(String data) {
							// A parse result of null skips the visibility changes and shows
							// "获取资料失败!".
							info = JSON.parseObject(data, MiShuInfo.class);
							if (info != null) {
								// Type 0 shows only the booking button, type 1 shows only the buy
								// button, and type 2 reveals the chat row without touching either
								// button.
								if (type == 0) {
									btn_sumit.setVisibility(View.VISIBLE);
									btn_buyms.setVisibility(View.GONE);
								} else if (type == 1) {
									btn_buyms.setVisibility(View.VISIBLE);
									btn_sumit.setVisibility(View.GONE);
								} else if (type == 2) {
									ll_chat.setVisibility(View.VISIBLE);
								}
								initInfo(info);
							} else {
								Toasts.showTips(SecRetaryDetails.this, 0,
										"获取资料失败!");
							}
						}

						@Override
						public void onNullData(String msg) {
						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(SecRetaryDetails.this, 0, msg);
						}
					});
		} else {
			Toasts.showTips(this, 0,
					getResources().getString(R.string.check_network));
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
		ll_chat.setOnClickListener(this);
		btn_buyms.setOnClickListener(this);
	}

	public void showDialog(LinkedHashMap<String, View.OnClickListener> map) {
		SelfAlertView.showAlertView(SecRetaryDetails.this, "温馨提示",
				"您的资料未完善,请完善后在添加好友!", map);
	}

	public void addContact() {
		// LinkedHashMap keeps insertion order, so the dialog receives "过一会" before "去完善". "过一会"
		// carries a null listener, and "去完善" opens UserInfoActivity.
		LinkedHashMap<String, View.OnClickListener> map = new LinkedHashMap<String, View.OnClickListener>();
		map.put("过一会", null);
		map.put("去完善", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SecRetaryDetails.this,UserInfoActivity.class));
			}
		});
		// Local, firm, vocation, phone and desc are checked in that order. The first empty one
		// shows the same completion dialog, so all five must be filled before any contact work
		// happens.
		if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
				.getLocal())) {
			showDialog(map);
		} else if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
				.getFirm())) {
			showDialog(map);
		} else if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
				.getVocation())) {
			showDialog(map);
		} else if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
				.getPhone())) {
			showDialog(map);
		} else if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo()
				.getDesc())) {
			showDialog(map);
		} else {
			((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(null);
			if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
					.containsKey(username)) {
				// For someone already a friend, one of two messages is shown in AlertDialog,
				// depending on whether they are blacklisted. No request is sent in either case.
				if (EMContactManager.getInstance().getBlackListUsernames()
						.contains(username)) {
					startActivity(new Intent(SecRetaryDetails.this,
							AlertDialog.class).putExtra("msg",
							"此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
					return;
				} else {
					String strin = getString(R.string.This_user_is_already_your_friend);
					startActivity(new Intent(SecRetaryDetails.this,
							AlertDialog.class).putExtra("msg", strin));
					return;
				}
			} else {
				// The dialog cannot be dismissed by tapping outside, so it stays up until the
				// worker thread reports back.
				progressDialog = new ProgressDialog(this);
				String stri = getResources().getString(R.string.Is_sending_a_request);
				progressDialog.setMessage(stri);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// The contact request runs off the main thread. Dismissing the dialog and showing
				// the Toast are posted back with runOnUiThread, because views may only be touched
				// on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							String s = getResources().getString(R.string.Add_a_friend);
							EMContactManager.getInstance().addContact(username, s);
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s1 = getResources().getString(R.string.send_successful);
									Toast.makeText(getApplicationContext(), s1,Toast.LENGTH_LONG).show();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s2 = getResources().getString(R.string.Request_add_buddy_failure);
									// The exception message is appended to the failure text to
									// show why the request failed.
									Toast.makeText(getApplicationContext(),s2 + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					};
				}).start();
			}
		}

	}

}
