/*
 * Lets the user look up another user by the text in editText and then send a friend request.
 * searchContact checks that the button still shows the search label and that the input is not
 * empty, then requestData asks the server for that user's profile and shows the name and avatar.
 * addContact prompts for verification text, and its confirm button calls add. add rejects
 * self-adds and existing contacts, compares levels, and then either offers VipActivity or sends
 * the request on a background thread. userInfo and toAddUsername are set by the search, and add
 * reads them later.
 */
package com.telnono.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.UserInfo;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.HXAppContext;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.squareup.picasso.Picasso;

import calreno.android.base.view.SelfAlertView;
import calreno.android.base.view.SelfPromptView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加朋友页面
 * 
 */
public class AddContactActivity extends BaseActivity {
	private EditText editText;
	private LinearLayout searchedUserLayout;
	private TextView nameText;
	private TextView mTextView;
	private Button searchBtn;
	private ImageView avatar;
	private InputMethodManager inputMethodManager;
	/**
	 * Set by searchContact from the input box; add compares it with the chat user name and sends
	 * the request to it.
	 */
	private String toAddUsername;
	private ProgressDialog progressDialog;
	private Button indicator;
	/**
	 * Profile from the last successful lookup. It stays null until a lookup succeeds, and while it
	 * is null add does nothing on the level path.
	 */
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);
		String strAdd = getResources().getString(
				R.string.add_friend);
		mTextView.setText(strAdd);
		String strUserName = getResources().getString(R.string.user_name);
		editText.setHint(strUserName);
		searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
		nameText = (TextView) findViewById(R.id.name);
		searchBtn = (Button) findViewById(R.id.search);
		avatar = (ImageView) findViewById(R.id.avatar);
		indicator = (Button) findViewById(R.id.indicator);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * 查找contact
	 * 
	 * @param v
	 */
	public void searchContact(View v) {
		final String name = editText.getText().toString();
		String saveText = searchBtn.getText().toString();

		// The search runs only while the button text equals the search label; with any other text
		// the tap is ignored.
		if (getString(R.string.button_search).equals(saveText)) {
			toAddUsername = name;
			// Empty input opens AlertDialog with a prompt and returns before any request is made.
			if (TextUtils.isEmpty(name)) {
				String st = getResources().getString(
						R.string.Please_enter_a_username);
				startActivity(new Intent(this, AlertDialog.class).putExtra(
						"msg", st));
				return;
			}

			requestData(toAddUsername);
		}
	}

	public void requestData(String username) {

		if (AppContext.getInstance().isNetworkConnected()) {

			Map<String, String> map = new HashMap<String, String>();
			// The entered text is sent as-is under the key phone.
			map.put("phone", username);

			ApiClient.requestNetHandle(AddContactActivity.this,
					AppConfig.request_userInfoById, map, "查找中",
					new ResultListener() {

						@Override
						public void onSuccess(String info) {
							// fastjson yields null when the body holds no object, and only a
							// parsed profile makes searchedUserLayout visible.
							userInfo = JSON.parseObject(info, UserInfo.class);
							if (userInfo != null) {
								try {
									searchedUserLayout.setVisibility(View.VISIBLE);
									nameText.setText(userInfo.getNickName());
									// Picasso loads picUrl asynchronously and shows default_avatar
									// until the image arrives. Exceptions from this block are
									// swallowed, so the name can appear without an avatar.
									Picasso.with(AddContactActivity.this)
											.load(userInfo.getPicUrl())
											.placeholder(R.drawable.default_avatar)
											.into(avatar);
								} catch (Exception e) {
								}

							} else {
								Toasts.showTips(AddContactActivity.this,
										R.drawable.tips_error,
										"没有这个用户,请检查你输入的号码!");
							}

						}

						@Override
						public void onNullData(String info) {

						}

						@Override
						public void onFailure(String info) {
							Toasts.showTips(AddContactActivity.this,
									R.drawable.tips_error, info);
						}
					});
		} else {
			Toasts.showTips(AddContactActivity.this, 0,
					getResources().getString(R.string.check_network));
		}

	}

	/**
	 * 弹出等级不够的提示弹出框
	 * 
	 * @param map
	 */
	public void showLevelDialog(LinkedHashMap<String, OnClickListener> map) {
		SelfAlertView.showAlertView(this, "温馨提示", "您的等级太低,请升级后在添加好友!", map);

	}

	/**
	 * Written by the prompt's confirm listener from the tag of the clicked view.
	 */
	String st2 = "";

	/**
	 * 添加contact
	 * 
	 * @param view
	 */
	public void addContact(View view) {
		// 判断等级
		final LinkedHashMap<String, OnClickListener> map = new LinkedHashMap<String, OnClickListener>();
		// A LinkedHashMap keeps insertion order, so the cancel entry, which has no listener, comes
		// before the confirm entry.
		map.put("取消", null);
		map.put("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// st2 ends up as the tag's string whichever way the check goes, because the
				// assignment after it overwrites any value set inside it.
				if (StringUtils.isEmpty(v.getTag().toString())) {
					st2 = getResources().getString(R.string.Add_a_friend);
				}
				st2 = v.getTag().toString();
				add();
			}
		});

		SelfPromptView.showPromptView(this, R.drawable.icon, "系统提示", "请输入验证信息",
				false, InputType.TYPE_TEXT_FLAG_CAP_WORDS, map);

	}

	public void add() {
		// Adding yourself is refused by comparing the chat helper's current user name with the
		// searched name.
		if (HXAppContext.getInstance().getUserName()
				.equals(toAddUsername)) {
			String str = getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
					str));
			return;
		}
		// 用hxid判断 当前的contanct是否已经存在了
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(null);
		        L.d("NNEW", "++++++++++"+editText.getText().toString());
		        L.d("NNEW","++++++++++"+((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(editText.getText().toString()));
		        L.d("NNEW","++++++++++"+((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().toString());
		// The contact check uses the trimmed text in the input box, not toAddUsername, so editing
		// the box after a search changes which name is checked.
		if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
				.containsKey(editText.getText().toString().trim())) {
			// 如果已经有了此user，那么判断是否在黑名单中

			List<String> blackList = null;
			blackList = EMContactManager.getInstance().getBlackListUsernames();
			// A contact on the block list gets a message pointing to the block list instead of the
			// generic already-a-friend message.
			if (blackList.contains(editText.getText().toString().trim())) {
				startActivity(new Intent(this, AlertDialog.class).putExtra(
						"msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}

			String strin = getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
					strin));
			return;
		} else {

			// 首先要根据属性判断出 自己的等级
			// 好友的等级
			// 如果我的等级 不低于好友 可以加好友 反之 不能添加
			if (userInfo != null) {
				String my_level = AppContext.getInstance().getUserInfo()
						.getLevel();
				String frid_level = userInfo.getLevel();
				// Missing levels count as 0, so an empty own level against a friend's "3" gives 0
				// < 3 and shows the upgrade dialog. Text that is not numeric makes parseInt throw.
				if (StringUtils.isEmpty(my_level)) {
					my_level = "0";
				}
				if (StringUtils.isEmpty(frid_level)) {
					frid_level = "0";
				}
				int my = Integer.parseInt(my_level.trim());
				int your = Integer.parseInt(frid_level.trim());
				// Only a strictly lower own level blocks the request; equal levels, such as 2 and
				// 2, go straight to sending.
				if (my < your) {
					final LinkedHashMap<String, OnClickListener> mapLevel = new LinkedHashMap<String, OnClickListener>();
					mapLevel.put("过一会", null);
					mapLevel.put("去升级", new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(AddContactActivity.this,
									VipActivity.class));
							// Choosing to upgrade opens VipActivity and closes this screen.
							AddContactActivity.this.finish();
						}
					});
					showLevelDialog(mapLevel);
				} else {
					// 直接添加好友
					progressDialog = new ProgressDialog(this);
					String stri = getResources().getString(
							R.string.Is_sending_a_request);
					progressDialog.setMessage(stri);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// The request runs on a worker thread. Both outcomes go back through
					// runOnUiThread to dismiss the dialog and show a toast, because views may only
					// be touched on the UI thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								// demo写死了个reason，实际应该让用户手动填入
								String s = getResources().getString(
										R.string.Add_a_friend);
								EMContactManager.getInstance().addContact(
										toAddUsername, s);
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String s1 = getResources().getString(
												R.string.send_successful);
										Toast.makeText(
												getApplicationContext(), s1,
												Toast.LENGTH_LONG).show();
									}
								});
							} catch (final Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										String s2 = getResources()
												.getString(
														R.string.Request_add_buddy_failure);
										// The failure toast appends the exception message to the
										// failure text.
										Toast.makeText(
												getApplicationContext(),
												s2 + e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
				}
			}

		}

	}

	@Override
	public void back(View v) {
		finish();
	}

}
