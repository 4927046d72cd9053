/*
 * Collects a profile (motto, name, native place, age, occupation, description, three spinner
 * choices and an optional face picture) and posts it to the server. Picking a picture goes from
 * selectImages through the camera or gallery to onActivityResult, which stores the local path in
 * secretary_face_url and previews it. submit then either uploads that file and hands the returned
 * address to fabuniuren, or calls fabuniuren with an empty address. fabuniuren checks the text
 * fields, reads the strings the spinner listeners set, and sends the publish request, closing the
 * screen on success.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import calreno.adnroid.base.activity.CameraActivity;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleaseNRActivity extends BaseSActivity {
	
	public LinearLayout ll_back;
	public RelativeLayout rl_top;
	public TextView tv_title;

	
	private ArrayAdapter<String> arr_nr_adapter;
	private List<String> data_nr_list;
	
	private ArrayAdapter<String> arr_nr_xl_adapter;
	private List<String> data_nr_xl_list;
	
	private ArrayAdapter<String> arr_nr_jy_adapter;
	private List<String> data_nr_jy_list;
	
	CircleImageView iv_nr_face;
	/**
	 * Local path of the chosen picture, set only in onActivityResult; while null or empty, submit
	 * skips the upload and publishes with an empty head value.
	 */
	public String secretary_face_url;
	
	EditText et_nr_gy,et_nr_name,et_nr_jiguan,et_nr_age,et_nr_zhiye,et_nr_desc;
	
	Spinner spinner_nr_sex;
	/**
	 * Set by the spinner listener to the same text as the chosen list entry; if no selection event
	 * has fired, it is still null when fabuniuren reads it.
	 */
	public String secretary_sex;
	
	Spinner spinner_nr_xueli;
	public String secretary_xl;
	
	Spinner spinner_nr_jy;
	public String secretary_jy;
	
	private Button btn_sumit;
	
	/**
	 * Read from the launching intent's "pid" extra in onCreate.
	 */
	private String pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incules_niuren);
		
		// The launching intent must carry an extras bundle; getExtras returns null otherwise and
		// this line would throw.
		pid = getIntent().getExtras().getString("pid");
		
		// initUI must run before initClick, because initClick attaches listeners to views that
		// initUI looks up.
		initUI();
		initClick();
	}

	@Override
	public void onClick(View v) {
		// Dispatches the three clickable views registered in initClick; any other id is ignored.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			submit();
			break;
		case R.id.iv_nr_face:
			selectImages();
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
		tv_title.setText("发布牛人");
		
		iv_nr_face = (CircleImageView) findViewById(R.id.iv_nr_face);
		et_nr_gy = (EditText) findViewById(R.id.et_nr_gy);
		et_nr_name = (EditText) findViewById(R.id.et_nr_name);
		et_nr_jiguan = (EditText) findViewById(R.id.et_nr_jiguan);
		et_nr_age = (EditText) findViewById(R.id.et_nr_age);
		et_nr_zhiye = (EditText) findViewById(R.id.et_nr_zhiye);
		et_nr_desc = (EditText) findViewById(R.id.et_nr_desc);
		
		spinner_nr_sex = (Spinner) findViewById(R.id.spinner_nr_sex);
		spinner_nr_xueli = (Spinner) findViewById(R.id.spinner_nr_xueli);
		spinner_nr_jy = (Spinner) findViewById(R.id.spinner_nr_jy);
		
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		
		
		//性别
		data_nr_list = new ArrayList<String>();
		data_nr_list.add("女");
		data_nr_list.add("男");
		
		//适配器
		arr_nr_adapter = new ArrayAdapter<String>(ReleaseNRActivity.this, android.R.layout.simple_spinner_item, data_nr_list);
		//设置样式
		arr_nr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		spinner_nr_sex.setAdapter(arr_nr_adapter); 
		// Positions map one to one onto data_nr_list, so position 1 gives "男"; reordering the list
		// needs the same change here.
		spinner_nr_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position==0){
					secretary_sex = "女";		
				}else if (position==1){
					secretary_sex = "男";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//学历
		data_nr_xl_list = new ArrayList<String>();
		data_nr_xl_list.add("初中");
		data_nr_xl_list.add("高中");
		data_nr_xl_list.add("中专");
		data_nr_xl_list.add("大专");
		data_nr_xl_list.add("本科");
		data_nr_xl_list.add("本科以上");
		
		//适配器
		arr_nr_xl_adapter = new ArrayAdapter<String>(ReleaseNRActivity.this, android.R.layout.simple_spinner_item, data_nr_xl_list);
		//设置样式
		arr_nr_xl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		spinner_nr_xueli.setAdapter(arr_nr_xl_adapter); 
		// Positions 0 to 5 follow the order of data_nr_xl_list, for example position 4 gives "本科";
		// a position outside that range leaves secretary_xl unchanged.
		spinner_nr_xueli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position==0){
					secretary_xl = "初中";
				}else if (position==1){
					secretary_xl = "高中";
				}else if (position==2){
					secretary_xl = "中专";
				}else if (position==3){
					secretary_xl = "大专";
				}else if (position==4){
					secretary_xl = "本科";
				}else if (position==5){
					secretary_xl = "本科以上";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		//工作经验
		data_nr_jy_list = new ArrayList<String>();
		data_nr_jy_list.add("一年");
		data_nr_jy_list.add("二年");
		data_nr_jy_list.add("三年");
		data_nr_jy_list.add("五年以上");
		
		//适配器
		arr_nr_jy_adapter = new ArrayAdapter<String>(ReleaseNRActivity.this, android.R.layout.simple_spinner_item, data_nr_jy_list);
		//设置样式
		arr_nr_jy_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		spinner_nr_jy.setAdapter(arr_nr_jy_adapter); 

		// Four positions, 0 to 3, matching data_nr_jy_list; position 3 gives "五年以上".
		spinner_nr_jy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position==0){
					secretary_jy = "一年";
				}else if (position==1){
					secretary_jy = "二年";
				}else if (position==2){
					secretary_jy = "三年";
				}else if (position==3){
					secretary_jy = "五年以上";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	
	/**
	 * With a picture, publishing waits for the upload callback; without one it goes straight to
	 * fabuniuren with an empty address.
	 */
	public void submit() {
		if (StringUtils.isEmpty(secretary_face_url)){
			fabuniuren("");
		}else {
			File file = new File(secretary_face_url);
			uploadImage(file);
		}
	}
	
	/**
	 * faceUrl is either the address returned by the image upload or an empty string.
	 */
	public void fabuniuren(String faceUrl){
		String geyan = et_nr_gy.getText().toString();
		String xingming = et_nr_name.getText().toString();
		String jiguan = et_nr_jiguan.getText().toString();
		String age = et_nr_age.getText().toString();
		String zhiye = et_nr_zhiye.getText().toString();
		String desc = et_nr_desc.getText().toString();

		// Fields are checked in screen order and only the first empty one is reported, so one tip
		// appears per attempt. When reached from an upload, these checks run after the picture has
		// already been sent.
		if (StringUtils.isEmpty(geyan)) {
			Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, "请输入格言!");
		} else if (StringUtils.isEmpty(xingming)) {
			Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, "请输入姓名!");
		} else if (StringUtils.isEmpty(jiguan)) {
			Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, "请输入籍贯!");
		} else if (StringUtils.isEmpty(age)) {
			Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, "请输入年龄!");
		} else if (StringUtils.isEmpty(zhiye)) {
			Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, "请输入职业!");
		} else if (StringUtils.isEmpty(desc)) {
			Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, "请输入简介!");
		} else {
			// Checked here again because the no-picture path reaches this method without passing
			// through uploadImage's network check.
			if (AppContext.getInstance().isNetworkConnected()) {
				Map<String, String> map = new HashMap<String, String>();
				// Needs a logged-in user; the member id comes from the cached user info.
				map.put("memberId", AppContext.getInstance().getUserInfo().getId());
				// The flag is fixed at "2" for every request sent from this screen.
				map.put("flag", "2");
				
				map.put("head", faceUrl);
				map.put("title",geyan);
				map.put("name",xingming);
				map.put("jig", jiguan);
				map.put("age", age);
				map.put("zhiy", zhiye);
				map.put("secDesc", desc);
				map.put("gender", secretary_sex);//性别
				map.put("degrees", secretary_xl);//学历
				map.put("experience", secretary_jy);//工作经验
				
				// "发布中" is the progress text shown while the request runs. Success shows a tip and
				// closes the screen, a failure shows the returned message and keeps the form, and
				// an empty-data reply does nothing.
				ApiClient.requestNetHandle(this, AppConfig.request_fabu_mishu, map, "发布中", new ResultListener() {
					@Override
					public void onSuccess(String responseString) {
						Toasts.showTips(ReleaseNRActivity.this, 0, "发布成功！");
						finish();
					}
					@Override
					public void onNullData(String responseString) { }
					
					@Override
					public void onFailure(String result) {
						Toasts.showTips(ReleaseNRActivity.this, 0, result);
					}
				});
			} else {
				Toasts.showTips(ReleaseNRActivity.this, R.drawable.tips_error, getResources().getString(R.string.check_network));
			}
		}
	}
	
	
	@Override
	public void initData() {
		
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		iv_nr_face.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
	}
	
	
	
	
	/**
	 * Uploads the picture file and, on success, chains into fabuniuren with the server's reply as
	 * the head value.
	 */
	public void uploadImage(File file) {
		
		if (AppContext.getInstance().isNetworkConnected()) {
				ApiClient.requestNetHandleImage(this,AppConfig.upLoadImage, file, "", new ResultListener() {

					@Override
					public void onSuccess(String responseString) {
						// The uploaded picture's address is passed on as the head value of the
						// publish request.
						fabuniuren(responseString);
					}

					@Override
					public void onNullData(String responseString) { }

					@Override
					public void onFailure(String result) {
					    // Upload failure shows a generic publish-failed tip and never calls
					    // fabuniuren, so nothing is published.
					    Toasts.showTips(ReleaseNRActivity.this, 0, "发布失败!");
					}
				});
		} else {
			Toasts.showTips(ReleaseNRActivity.this, 0, getResources().getString(R.string.check_network));
		}
	
	}
	
	
	
	
	// ///////////////////////////////////////////////////////////
	// 程序中打开相机
	public String currImagePath;
	/**
	 * Created with the activity, so the menu actions it posts run on the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * Each call picks a new target file named by the current time in milliseconds, so a later
	 * choice does not overwrite an earlier file; both menu actions read this path.
	 */
	public void selectImages() {
		// 先选择照片来源
		this.currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
			// Insertion order is kept, so the menu lists the camera entry first and the gallery
			// entry second.
			LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
			menus.put("程序相机拍照", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posting defers the launch until the click handler has returned.
					handler.post(new Runnable() {
						public void run() {
							// 图片路径变量直接用类的字段，简化操作
							Toast.makeText(ReleaseNRActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
							// The camera screen receives the target path through the "imgPath"
							// extra; its result comes back under code 65538.
							Intent camera = new Intent(ReleaseNRActivity.this, CameraActivity.class);
							camera.putExtra("imgPath", currImagePath);
							// 拍照请求码
							startActivityForResult(camera, 65538);
						}
					});
				}
			}); 
			menus.put("相册", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.post(new Runnable() {
						public void run() {
							// Picks from external image storage; the result comes back under code
							// 65537 with the chosen item's Uri.
							Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// 使用startActivityForResult，关闭组件后能回调任务。相册请求码
							startActivityForResult(intent, 65537);
						}
					});
				}
			});
		SelfOptionMenuView.showMenu(ReleaseNRActivity.this, menus,"照片来源");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and unknown codes are ignored, leaving any earlier picture in place.
		// For 65538 and 65539 the image is expected to already exist at currImagePath.
		if (resultCode == RESULT_OK && (requestCode == 65537 || requestCode == 65538 || requestCode == 65539)) {
			try {
				// Gallery results are resolved to a file path through the DATA column and copied
				// to currImagePath, so both sources end with the picture at the same path.
				if (requestCode == 65537) {
					// 相册返回的图片复制到当前图片路径
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					// Only the first row is read; the query for a single picked Uri is expected to
					// return one.
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumn[0]);
					String returnImagePath = c.getString(columnIndex);
					c.close();
					BaseFileUtils.copyFile(returnImagePath, currImagePath);
				}
				// Shows the picture before its path is recorded, so a failure while decoding skips
				// the next line and the earlier selection stays.
				iv_nr_face.setImageURI(Uri.fromFile(new File(currImagePath)));
				secretary_face_url = currImagePath;
			} catch (Error e) {
				Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			} 
		}
	}


}
