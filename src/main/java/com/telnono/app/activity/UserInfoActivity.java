/*
 * Shows and edits the logged-in user's profile, filling the form from the cached UserInfo that
 * AppContext holds. Region, industry and province come back from picker screens as broadcasts, and
 * these update the fields and the shared hangyeId and sf values. Submitting checks the fields in
 * order and posts them. On success it saves the reply locally, sets the push alias and tags, and
 * updates the chat nickname. The avatar goes through these steps in turn: camera or gallery, then
 * a square crop saved to currImagePath, a confirm dialog, a file upload, updateFace with the
 * returned URL, a chat avatar upload, and finally an "update" command message to every contact.
 */
package com.telnono.app.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.UserInfo;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import calreno.adnroid.base.activity.CameraActivity;
import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.view.SelfAlertView;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * onClick overrides a supertype method, and initClick passes this activity as the listener, so
 * every tap on a registered view lands in that one switch.
 */
public class UserInfoActivity extends BaseSActivity{
	public LinearLayout ll_back;
	public TextView tv_title;
	
	public RelativeLayout rl_top;
	public CircleImageView iv_my_face;
	public EditText et_name;
	public EditText et_address;
	public EditText et_gs_name;
	public TextView et_hy_name;
	public EditText et_phone;
	public EditText et_email;
	public EditText et_desc;
	
	public TextView tv_update;
	public TextView tv_submit;
	public TextView tv_level;

	/**
	 * Industry id sent as "vocation" on save. et_hy_name only shows the industry name, so this id
	 * is what the server receives. onCreate sets it from the cache, and the "hy" broadcast
	 * replaces it.
	 */
	public String hangyeId;
	
	public LinearLayout ll_hy;
	
	/**
	 * Target file for camera capture and crop output. Each selectImages call gives it a new
	 * millisecond-stamped name, and onActivityResult and the upload both read it later.
	 */
	public String currImagePath;
	
	public ImageLoader imageLoader;
	public AppContext appContext;

	/**
	 * Province sent as "province" on save. No widget shows it. initData reloads it from the cache,
	 * and the "sf" broadcast overwrites it; it is empty when neither has a value.
	 */
	public String sf = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run before initClick and initData, because both use the view fields it
		// assigns. The receiver registered last is removed in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo);
		appContext = AppContext.getInstance();
		imageLoader = ImageLoader.getInstance();
		// A null or empty cached vocation id becomes "", so the save map never carries null for
		// "vocation".
		if(StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getVocationId())){
			hangyeId = "";
		}else{
			hangyeId = AppContext.getInstance().getUserInfo().getVocationId();
		}
		initUI();
		initClick();
		initData();
		
		registerBoradcastReceiver();
	}

	@Override
	public void initUI() {
		iv_my_face = (CircleImageView)findViewById(R.id.iv_my_face);
		rl_top = (RelativeLayout)findViewById(R.id.rl_top);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_title = (TextView)findViewById(R.id.tv_title);

		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("个人资料");
		
		et_name = (EditText)findViewById(R.id.et_name);
		et_address = (EditText)findViewById(R.id.et_address);
		et_gs_name = (EditText)findViewById(R.id.et_gs_name);
		et_hy_name = (TextView)findViewById(R.id.et_hy_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_email = (EditText)findViewById(R.id.et_email);
		et_desc = (EditText)findViewById(R.id.et_desc);
		
		tv_update = (TextView)findViewById(R.id.tv_update);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		tv_level = (TextView)findViewById(R.id.tv_level);
		ll_hy = (LinearLayout)findViewById(R.id.ll_hy);
	}
	
	/**
	 * Each action copies one extra. "hy" sets both the industry id and its displayed name, "dq"
	 * fills the address field, and "sf" only stores the province in sf.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("hy")){
				L.d("NEW", "aaaaa"+intent.getExtras().getString("hangye"));
				String hy = intent.getExtras().getString("hangye");
				String hyId = intent.getExtras().getString("hangyeId");
				
				// Only the id is kept for submission; the name goes to the TextView for display.
				hangyeId = hyId;
				et_hy_name.setText(hy);
			}if(action.equals("dq")){
				L.d("NEW", "aaaaa"+intent.getExtras().getString("diqu"));
				
				String dq = intent.getExtras().getString("diqu");
				et_address.setText(dq);
			}else if(action.equals("sf")){
				sf = intent.getExtras().getString("shenfen");
			}
		}
	};
	
	/**
	 * The senders must broadcast these exact action strings and use the extras keys "hangye",
	 * "hangyeId", "diqu" and "shenfen" that onReceive reads.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("hy");
		myIntentFilter.addAction("dq");
		myIntentFilter.addAction("sf");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate, so the receiver does not outlive
		// the activity.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	public void upFace(){
	}
	
	public void selectImages(){
		// The millisecond timestamp gives each attempt its own file name, so an earlier crop is
		// not overwritten.
		currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
		// LinkedHashMap keeps insertion order, so the menu lists the camera option before the
		// gallery.
		LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting to the handler runs the launch after the menu click has returned.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(UserInfoActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UserInfoActivity.this,CameraActivity.class);
						intent.putExtra("imgPath", currImagePath);
						// CameraActivity gets currImagePath as "imgPath". onActivityResult then
						// crops that same path for this request code.
						startActivityForResult(intent, 0x0010002);
					}
				});
			}
		});
		
		menus.put("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent picture = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The gallery result carries a URI, which onActivityResult turns into a
						// file path before cropping.
						startActivityForResult(picture, 0x0010001);
					}
				});
			}
		});
		
		
		SelfOptionMenuView.showMenu(this, menus, "更换头像");
	}

	Handler handler = new Handler();
	UserInfo userInfo;
	
	/**
	 * Fetches the profile by phone number and replaces the cache with it. The group id list and
	 * the noVoice flag are copied from the current cached copy, so those locally held values
	 * survive the overwrite. initData then redraws the form.
	 */
	public void requestData(String username){
		if(AppContext.getInstance().isNetworkConnected()){
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", username);
			
			ApiClient.requestNetHandle(
				this, 
				AppConfig.request_userInfoById, 
				map, 
				"",
				new ResultListener() {
					
					@Override
					public void onSuccess(String result) {
						// A parse that yields null leaves both the cache and the form untouched.
						userInfo = JSON.parseObject(result, UserInfo.class);
						if(userInfo != null){
							L.d("TAG", "用户详细信息是:"+userInfo.toString());
							
							UserInfo info_ = AppContext.getInstance().getUserInfo();
							userInfo.setGroupIdList(info_.getGroupIdList());
							userInfo.setNoVoice(info_.getNoVoice());
							AppContext.getInstance().saveUserInfo(userInfo);
							initData();
						}
					}

					@Override
					public void onNullData(String nullStr) {
					}

					@Override
					public void onFailure(String faild) {
					}
				});
		}else{
			// When offline no request is made; only the network tip is shown.
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
	}
	
	@Override
	public void initData() {
		String nickName = appContext.getUserInfo().getNickName();
		
		// Because sf is reset here, calling initData again (as requestData does) discards a
		// province picked since the last load.
		if(!StringUtils.isEmpty(appContext.getUserInfo().getProvince())){
			sf = appContext.getUserInfo().getProvince();
		}else{
			sf = "";
		}
		
		if(StringUtils.isEmpty(appContext.getUserInfo().getLevel())){
			tv_level.setText("0");
		}else{
			tv_level.setText(appContext.getUserInfo().getLevel());
		}
		
		if(StringUtils.isEmpty(nickName)){
			et_name.setHint("请输入姓名");
		}else{
			et_name.setText(nickName);
		}
		
		if(StringUtils.isEmpty(appContext.getUserInfo().getPicUrl())){
			iv_my_face.setImageResource(R.drawable.ic_default_avatar);
		}else{
			imageLoader.displayImage(appContext.getUserInfo().getPicUrl(), iv_my_face);
		}
		
		String local = appContext.getUserInfo().getLocal();
		if(StringUtils.isEmpty(local)){
			et_address.setHint("请选择地域");
		}else{
			et_address.setText(local);
		}
		
		String firm = appContext.getUserInfo().getFirm();
		if(StringUtils.isEmpty(firm)){
			et_gs_name.setHint("请输入公司名称");
		}else{
			et_gs_name.setText(firm);
		}
		
		String vocation = appContext.getUserInfo().getVocation();
		if(StringUtils.isEmpty(vocation)){
			et_hy_name.setText("");
		}else{
			et_hy_name.setText(vocation);
		}
		
		String phone = appContext.getUserInfo().getPhone();
		if(StringUtils.isEmpty(phone)){
			et_phone.setHint("请输入联系方式");
		}else{
			et_phone.setText(phone);
		}
		
		
		String desc = appContext.getUserInfo().getDesc();
		if(StringUtils.isEmpty(desc)){
			et_desc.setHint("请输入公司简介");
		}else{
			et_desc.setText(desc);
		}
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure with a single tip. For
	 * example, name "A" with an empty address shows only the region tip. The phone must be
	 * non-empty and also pass isMobileNum. hy_name is only checked for presence, because hangyeId
	 * is what gets sent.
	 */
	public void saveUserInfo(){
		
		String name = et_name.getText().toString();
		
		String address = et_address.getText().toString();
		String gs_name = et_gs_name.getText().toString();
		String hy_name = et_hy_name.getText().toString();
		String phone = et_phone.getText().toString();
		String desc = et_desc.getText().toString();
		
		if(StringUtils.isEmpty(name)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填写姓名!");
		}else if(StringUtils.isEmpty(address)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填写地域!");
		}else if(StringUtils.isEmpty(gs_name)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填写公司名称!");
		}else if(StringUtils.isEmpty(hy_name)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填行业属性!");
		}else if(StringUtils.isEmpty(phone)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填联系方式!");
		}else if(!StringUtils.isMobileNum(phone)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填写正确的手机号码!");
		}
		else if(StringUtils.isEmpty(desc)){
			Toasts.showTips(UserInfoActivity.this, R.drawable.tips_error, "请填公司简介!");
		}else{
			if(appContext.isNetworkConnected()){
				Map<String, String> map = new HashMap<String, String>();
				// The user id comes from the cache, not from the form, so the request always
				// targets the logged-in account.
				map.put("id", appContext.getUserInfo().getId());
				map.put("nickName", name);
				map.put("local", address);
				map.put("province", sf);
				map.put("firm", gs_name);
				// This sends the industry id, not the name shown in et_hy_name.
				map.put("vocation", hangyeId);
				map.put("phone", phone);
				map.put("desc", desc);
				
				ApiClient.requestNetHandle(
					UserInfoActivity.this, 
					AppConfig.request_save_userinfo, 
					map, 
					"保存中",
					new ResultListener() {
						
						@Override
						public void onSuccess(String result) {
							L.d("TAG", result);
							Toasts.showTips(UserInfoActivity.this, 0, "保存成功");
							// The save reply is parsed as a full UserInfo. If it parses to null,
							// the success tip still shows but the activity stays open and nothing
							// is cached.
							final UserInfo info = JSON.parseObject(result, UserInfo.class);
							if(info != null){
								UserInfo info_ = appContext.getUserInfo();
								info.setGroupIdList(info_.getGroupIdList());
								info.setNoVoice(info_.getNoVoice());
								appContext.saveUserInfo(info);
								
								// HashSet drops duplicates, so if two of region, vocation id and
								// province are equal only one tag is set.
								Set<String> tags = new HashSet<String>();
								tags.add(info.getLocal());
								tags.add(info.getVocationId());
								tags.add(info.getProvince());
								JPushInterface.setAliasAndTags(UserInfoActivity.this, info.getLoginName(), tags);
								
								// The chat nickname update runs off the main thread and its result
								// is only logged. finish() below does not wait for it.
								new Thread(new Runnable() {
									@Override
									public void run() {
										boolean updatenick = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
												.getUserProfileManager().updateParseNickName(info.getNickName());
										if (updatenick) {
											L.d("TAG", "保存昵称成功");
										} else {
											L.d("TAG", "保存昵称失败");
										}
									}
								}).start();
								
								// The activity closes only after a non-null reply has been cached
								// and the push tags set.
								finish();
							}
						}

						@Override
						public void onNullData(String nullStr) {
						}

						@Override
						public void onFailure(String faild) {
							Toasts.showTips(UserInfoActivity.this, 0, faild);
						}
					});
			}else{
				Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
			}

		}
	}
	
	@Override
	public void initClick() {
		// ll_hy and et_address open picker screens whose choices arrive through mBroadcastReceiver
		// rather than through onActivityResult.
		ll_back.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		ll_hy.setOnClickListener(this);
		iv_my_face.setOnClickListener(this);
		et_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_update:
			// Edit mode shows the submit button and makes the text fields focusable; the submit
			// button itself calls saveUserInfo.
			tv_submit.setVisibility(View.VISIBLE);
			
			getFocusable();
			
			break;
		case R.id.tv_submit:
			saveUserInfo();
			break;
		case R.id.iv_my_face:
			selectImages();
			break;
		case R.id.et_address:
			startActivity(new Intent(this, CasCadeActivity.class));
			break;
		case R.id.ll_hy:
			startActivity(new Intent(this, HYActivity.class).putExtra("tag", 0));
			break;
		}
	}
	
	/**
	 * Each requestFocus moves focus to its field, so after this runs et_name, the last one, holds
	 * the focus.
	 */
	public void getFocusable(){
		et_gs_name.setFocusable(true);
		et_gs_name.setFocusableInTouchMode(true);
		et_gs_name.requestFocus();
		
		et_phone.setFocusable(true);
		et_phone.setFocusableInTouchMode(true);
		et_phone.requestFocus();
		
		et_email.setFocusable(true);
		et_email.setFocusableInTouchMode(true);
		et_email.requestFocus();
		
		et_desc.setFocusable(true);
		et_desc.setFocusableInTouchMode(true);
		et_desc.requestFocus();
		
		et_name.setFocusable(true);
		et_name.setFocusableInTouchMode(true);
		et_name.requestFocus();
	}
	
	/**
	 * Clears focusability on six fields, including et_address and et_email, which getFocusable
	 * leaves out or handles separately.
	 */
	public void removeFocusable(){
		et_name.setFocusable(false);
		
		et_address.setFocusable(false);
		
		et_gs_name.setFocusable(false);
		
		et_phone.setFocusable(false);
		
		et_email.setFocusable(false);
		
		et_desc.setFocusable(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		try{
		if (resultCode == RESULT_OK) {
			// These three request codes share the crop step. Only 0x0010004, the crop's own code,
			// reaches the upload branch.
			if(requestCode == 0x0010001||requestCode == 0x0010002||requestCode == 0x0010003){
				// A gallery picture is only read for the crop; the crop is saved to currImagePath.
				String imagePath = currImagePath;
				// For the gallery code, a content URI is resolved through the MediaStore DATA
				// column and a file URI through getPath(). Any other scheme leaves the path at
				// currImagePath.
				if(requestCode == 0x0010001){
					Uri selectedImage = data.getData();
					if(selectedImage.toString().startsWith("content")){
						String[] filePathColumns={MediaStore.Images.Media.DATA};
		                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null,null, null);
		                c.moveToFirst();
		                int columnIndex = c.getColumnIndex(filePathColumns[0]);
		                imagePath= c.getString(columnIndex);
		                c.close();
					}else if(selectedImage.toString().startsWith("file")){
						imagePath= selectedImage.getPath();
					}
				}
				
				L.d("NEW", "imagePath:"+imagePath);
				// Asks for a 1:1 crop scaled to 100x100. Because return-data is true, the crop
				// result holds the bitmap in its "data" extra rather than in a file.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 0x0010004);
				
				
			}else if(requestCode == 0x0010004){
				// A null extras bundle means no bitmap came back, so the avatar and the cached
				// profile stay as they were.
				Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap photo = extras.getParcelable("data");
					// PNG bytes are kept for the chat avatar upload, while the file at
					// currImagePath is what the server upload sends.
					final byte[] data_ = Bitmap2Bytes(photo);
					BaseAppUtils.saveBitmapToPath(photo, currImagePath);
					// The preview is decoded from the saved file, so it shows exactly what
					// uploadImage will send.
					iv_my_face.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
					LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
					menus.put("立即上传", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									uploadImage(new File(currImagePath), data_);
								}
							});
						}
					});
					menus.put("下次再说", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(dialog != null){
								dialog.dismiss();
								
								iv_my_face.setImageResource(R.drawable.ic_default_avatar);
							}
						}
					});
					// setCancelable(false) means the user must pick one of the two buttons.
					// "Later" dismisses the dialog and puts the default avatar back.
					dialog = SelfAlertView.showAlertView(this, R.drawable.ic_launcher, "系统提醒", "是否立即上传头像？", menus);
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
		
		}catch(Error e){
			Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * PNG is lossless, so Android ignores the quality value of 100 for this format.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Holds the last upload prompt so that the "later" button can dismiss it.
	 */
	Dialog dialog = null;
	
	/**
	 * The upload reply string is passed on unchanged to updateFace as the picture URL. data is
	 * carried through for the chat avatar upload. On failure the preview goes back to the default
	 * avatar.
	 */
	public void uploadImage(final File file, final byte[] data){
		if(AppContext.getInstance().isNetworkConnected()){
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file, "", new ResultListener() {
				@Override
				public void onSuccess(String result) {
					updateFace(result, data);
				}
				@Override
				public void onNullData(String nullStr) {
				}
				@Override
				public void onFailure(String faild) {
					Toasts.showTips(UserInfoActivity.this, 0, faild);
					iv_my_face.setImageResource(R.drawable.ic_default_avatar);
				}
			});
		}else{
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
	}
	
	/**
	 * Sends a CMD message with action "update" to each real contact. It is called on the
	 * background thread after the chat avatar upload succeeds. Only success is logged; errors and
	 * progress are ignored.
	 */
	public void sendTouchuan(){
		Map<String, User> users = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
            Map.Entry<String, User> entry = iterator.next();
            // These four keys are list entries such as new friends and groups, not user accounts,
            // so they get no message.
            if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
            		&& !entry.getKey().equals("item_chatroom") && !entry.getKey().equals("item_robots")) {
            	EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            	cmdMsg.setChatType(EMMessage.ChatType.Chat);
            	String action = "update";
            	CmdMessageBody cmdBody = new CmdMessageBody(action);
            	L.d("TAG", "發送透傳給"+entry.getValue().getUsername());
            	String toUsername = entry.getValue().getUsername();
            	cmdMsg.setReceipt(toUsername);
            	cmdMsg.addBody(cmdBody); 
            	
            	EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
					@Override
					public void onSuccess() {
						L.d("TAG", "發送透傳消息成功");
					}
					@Override
					public void onProgress(int arg0, String arg1) {
					}
					@Override
					public void onError(int arg0, String arg1) {
					}
				});	
        	
	        	}
			
		}
	}
	
	/**
	 * Saves the new picture URL on the server. On success it updates the cache, then uploads the
	 * PNG bytes as the chat avatar and notifies contacts only if that upload returns a URL.
	 */
	public void updateFace(final String url , final byte[] data){
		if(AppContext.getInstance().isNetworkConnected()){
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", AppContext.getInstance().getUserInfo().getId());
			map.put("picUrl", url);
			
			ApiClient.requestNetHandle(this, AppConfig.upLoadFace, map, "", new ResultListener() {
				
				@Override
				public void onSuccess(String result) {
					Toasts.showTips(UserInfoActivity.this, 0, "修改成功!");
					// The cached object is changed in place and saved again, rather than fetched
					// anew, so its other fields stay as they were.
					UserInfo info = AppContext.getInstance().getUserInfo();
					info.setPicUrl(url);
					AppContext.getInstance().saveUserInfo(info);
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String avatarUrl = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().uploadUserAvatar(data);
							if(avatarUrl != null){
								
								L.d("TAG", "成功");
								
								sendTouchuan();
							}else{
								L.d("TAG", "失败");
							}
						}
					}).start();
				}
				
				@Override
				public void onNullData(String nullStr) {
				}
				
				@Override
				public void onFailure(String faild) {
					Toasts.showTips(UserInfoActivity.this, 0, faild);
					iv_my_face.setImageResource(R.drawable.ic_default_avatar);
				}
			});
		}else{
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
	}
}
