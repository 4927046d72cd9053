/*
 * Shows the profile of one person fetched by the id passed in the launch intent, and lets the user
 * send that person a contact request. requestData posts the id, parses the reply with fastjson
 * into info, and initInfo copies its fields into the text views. Tapping the add row either opens
 * a chat straight away, when the login name is already in the local contact list, or asks for a
 * verification message and then calls addContact. addContact first requires the current user's own
 * profile to be complete and only then sends the request on a background thread.
 */
package com.telnono.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.utils.StringUtils;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.entity.NRInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import calreno.android.base.view.SelfAlertView;
import calreno.android.base.view.SelfPromptView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NRDetails extends BaseSActivity {

	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;

	private ImageLoader imageLoader;// 图片加载类
	private CircleImageView iv_face;
	private TextView tv_name;
	private TextView tv_geyan;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_jiguan;
	private TextView tv_xl;
	private TextView tv_jy;
	private TextView tv_zy;
	private TextView tv_desc;
	private LinearLayout ll_add;

	/**
	 * Stays null until requestData succeeds, and onClick ignores the add row while it is null, so
	 * the add button does nothing before the profile has loaded.
	 */
	NRInfo info;
	private String id;

	private ProgressDialog progressDialog;
	/**
	 * Login name of the person shown, set only when the add row is tapped; addContact relies on it
	 * being set first.
	 */
	public String username;

	/**
	 * Verification message for the contact request, written by the prompt's confirm listener just
	 * before addContact reads it on the worker thread.
	 */
	String st2 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nr_details);
		// Server id of the person to show; requestData sends it as the "id" parameter.
		id = getIntent().getExtras().getString("id");
		imageLoader = ImageLoader.getInstance();
		// initUI must run before initData, because the request callback writes into the views it
		// looks up, and before initClick, which attaches listeners to those views.
		initUI();
		initData();
		initClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_add:
			if(info != null && !StringUtils.isEmpty(info.getLoginName())){
				username = info.getLoginName();
				((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(null);
				// A name already in the local contact list opens the chat screen directly and
				// skips the verification prompt.
				if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(username)){
			    	//这里弹出的未必是好友,有可能是黑名单中的
			    	// 本地能找到这user，可以直接跳转到会话页面，（无论对方是否还是你的好友都可以发消息）	
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userId", username);
			        startActivity(intent);
			    	return ;
			    }
				// LinkedHashMap keeps the insertion order, so the prompt's buttons come out as
				// cancel then confirm; a null listener means the button does nothing.
				LinkedHashMap<String, OnClickListener> map = new LinkedHashMap<String, OnClickListener>();
				map.put("取消", null);
				map.put("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty tag falls back to the Add_a_friend string, so the request
						// always carries some message.
						if (StringUtils.isEmpty(v.getTag().toString())) {
							st2 = getResources().getString(R.string.Add_a_friend);
						} else {
							st2 = v.getTag().toString();
						}
				    	addContact();
					}
				});
				SelfPromptView.showPromptView(this,0,"系统提示","请输入验证信息",false,InputType.TYPE_TEXT_FLAG_CAP_WORDS,map);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shared by every incomplete-profile case in addContact, each time with the same two buttons:
	 * later, or go to UserInfoActivity.
	 */
	public void showDialog(LinkedHashMap<String, OnClickListener> map){
		SelfAlertView.showAlertView(this, "温馨提示", "您的资料未完善,请完善后在添加好友!", map);
	}
	
	/**
	 * add user
	 * 
	 */
	public void addContact() {
		LinkedHashMap<String, OnClickListener> map = new LinkedHashMap<String, OnClickListener>();
		map.put("过一会", null);
		map.put("去完善", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NRDetails.this,UserInfoActivity.class));
			}
		});
		// Checks local, firm, vocation, phone and desc in that order; the first empty field shows
		// the same incomplete-profile dialog, and no request is sent.
		if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getLocal())){
			showDialog(map);
		}else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getFirm())){
			showDialog(map);
		}else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getVocation())){
			showDialog(map);
		}else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getPhone())){
			showDialog(map);
		}else if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getDesc())){
			showDialog(map);
		}else{
			((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(null);
			// The contact list is checked again here; a name on the blacklist gets the unblock
			// hint, and any other existing contact gets the "already a friend" message.
			if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(username)){
		    	//提示已在好友列表中(在黑名单列表里)，无需添加
		    	if(EMContactManager.getInstance().getBlackListUsernames().contains(username)){
		    		startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
		    		return;
		    	}
		        String st3 = getString(R.string.This_user_is_already_your_friend);
		        startActivity(new Intent(this, AlertDialog.class).putExtra("msg", st3));
		    	return ;
		    }
			// The progress dialog stays up until one of the two UI-thread callbacks dismisses it,
			// and touching outside it cannot close it.
			progressDialog = new ProgressDialog(this);
			String stri = getResources().getString(R.string.Is_sending_a_request);
			progressDialog.setMessage(stri);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					
						try {
							EMContactManager.getInstance().addContact(username,st2);//需异步处理
							// UI work is posted back with runOnUiThread, because the dialog and
							// the toast must not be touched from the worker thread.
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s1 = getResources().getString(R.string.send_successful);
									Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
								
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s2 = getResources().getString(R.string.Request_add_buddy_failure);
									// The failure toast adds the exception's message after the
									// localized error text.
									Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					
				}
			}).start();
		}
	}
	
	@Override
	public void initUI() {
		// 牛人资料布局
		iv_face = (CircleImageView) findViewById(R.id.iv_face);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_geyan = (TextView) findViewById(R.id.tv_geyan);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_jiguan = (TextView) findViewById(R.id.tv_jiguan);
		tv_xl = (TextView) findViewById(R.id.tv_xl);
		tv_jy = (TextView) findViewById(R.id.tv_jy);
		tv_zy = (TextView) findViewById(R.id.tv_zy);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);

		ll_add = (LinearLayout) findViewById(R.id.ll_add);

		tv_title.setText("牛人详情");
	}

	@Override
	public void initData() {
		// The only data source is the network request; nothing is cached locally.
		requestData();
	}

	public void initInfo(NRInfo info) {
		imageLoader.displayImage(info.getHead(), iv_face);
		// Each field follows the same rule: when StringUtils.isEmpty reports it empty, the view is
		// set to an empty string, so the view is cleared and not left with older text.
		if (StringUtils.isEmpty(info.getName())) {
			tv_name.setText("");
		} else {
			tv_name.setText(info.getName());
		}

		if (StringUtils.isEmpty(info.getTitle())) {
			tv_geyan.setText("");
		} else {
			tv_geyan.setText(info.getTitle());
		}

		if (StringUtils.isEmpty(info.getGender())) {
			tv_sex.setText("");
		} else {
			tv_sex.setText(info.getGender());
		}

		if (StringUtils.isEmpty(info.getAge())) {
			tv_age.setText("");
		} else {
			tv_age.setText(info.getAge());
		}

		if (StringUtils.isEmpty(info.getJig())) {
			tv_jiguan.setText("");
		} else {
			tv_jiguan.setText(info.getJig());
		}
		if (StringUtils.isEmpty(info.getDegrees())) {
			tv_xl.setText("");
		} else {
			tv_xl.setText(info.getDegrees());
		}

		if (StringUtils.isEmpty(info.getExperience())) {
			tv_jy.setText("");
		} else {
			tv_jy.setText(info.getExperience());
		}

		if (StringUtils.isEmpty(info.getZhiy())) {
			tv_zy.setText("");
		} else {
			tv_zy.setText(info.getZhiy());
		}

		if (StringUtils.isEmpty(info.getSecDesc())) {
			tv_desc.setText("");
		} else {
			tv_desc.setText(info.getSecDesc());
		}

	}

	public void requestData() {
		AppContext appContext = AppContext.getInstance();
		// With no connection there is no request, only a "check network" tip, and info stays null.
		if (appContext.isNetworkConnected()) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", id);

			ApiClient.requestNetHandle(this, AppConfig.request_mishu_details, paramsMap, "加载中", new ResultListener() {

				@Override
				public void onSuccess(String resultMsg) {
					L.d("NEW", resultMsg);
					// A successful reply is stored in info, which is what onClick later reads to
					// enable adding.
					info = JSON.parseObject(resultMsg, NRInfo.class);
					if (info != null) {
						initInfo(info);
					} else {
						Toasts.showTips(NRDetails.this, 0, "获取资料失败!");
					}
				}

				@Override
				public void onNullData(String resultMsg) {
				}

				@Override
				public void onFailure(String failureMsg) {
					Toasts.showTips(NRDetails.this, 0, failureMsg);
				}
			});

		} else {
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		ll_add.setOnClickListener(this);
	}

}
