/*
 * Runs a publish form: it checks the text fields, uploads up to three chosen photos, then sends
 * one publish request carrying the image addresses the server returned. Photos come from a camera
 * activity or a gallery pick started by selectImages. onActivityResult stores the resulting file
 * path in the slot named by pictype. submit starts one upload per filled slot, and each upload
 * callback posts to handlerimg. handlerimg counts successes and calls requestData once every
 * started upload has succeeded, or clears all photos on any failure.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import calreno.adnroid.base.activity.CameraActivity;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

//发布
public class StudyReleaseActivity extends BaseSActivity{
	
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	
	LinearLayout ll_paizhao;//拍照
	LinearLayout ll_paizhao_2;//拍照
	LinearLayout ll_paizhao_3;//拍照
	
	public TextView tv_type;//类型
	public Button btn_sumit;//确定
	public ImageView iv_pic1;//照片1
	public ImageView iv_pic2;//照片2
	public ImageView iv_pic3;//照片3
	
	public EditText et_title;//发布内容标题
	public EditText et_phone;//发布内容联系方式
	public EditText et_location;//发布内容位置
	public EditText et_desc;//发布内容描述
	public EditText et_abstract;//发布内容摘要
	
	/**
	 * imgurl1 to imgurl3 hold the server replies from successful uploads and are sent as img1 to
	 * img3; they stay null for slots without a photo.
	 */
	private String imgurl1;
	private String imgurl2;
	private String imgurl3;
	/**
	 * pic1url to pic3url hold local file paths picked for each slot; null or empty means that slot
	 * has no photo, which is how submit decides what to upload.
	 */
	private String pic1url;
	private String pic2url;
	private String pic3url;
	
	/**
	 * pid is sent as "pId" in the publish request; title is only shown in tv_type.
	 */
	public String pid;
	public String title;
	
	/**
	 * onActivityResult writes to slot 1 or 2 for those values and to slot 3 for anything else.
	 */
	public int pictype = 1;// 1--图1,2---图2,3--图3
	/**
	 * Rebuilt on every selectImages call; the camera writes into it and a gallery pick is copied
	 * into it, after which it becomes the slot's picNurl.
	 */
	public String currImagePath;// 拍照时临时文件位置

	/**
	 * sum1 counts image uploads started for this submit and sum2 counts success messages handled.
	 * Publishing waits until the two are equal. A failed upload resets both to 0.
	 */
	public int sum1 = 0;
	public int sum2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_study_release);
		// getExtras() returns null when the launching intent carries no extras, so the caller must
		// supply "pid" and "title" or this line throws.
		pid = getIntent().getExtras().getString("pid");
		title = getIntent().getExtras().getString("title");
		initUI();
		initClick();
	}
	
	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布");
		
		ll_paizhao = (LinearLayout) findViewById(R.id.ll_paizhao);
		ll_paizhao_2 = (LinearLayout) findViewById(R.id.ll_paizhao_2);
		ll_paizhao_3 = (LinearLayout) findViewById(R.id.ll_paizhao_3);
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(title);
		
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
		
		et_title = (EditText) findViewById(R.id.et_title);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_location = (EditText) findViewById(R.id.et_location);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_abstract = (EditText) findViewById(R.id.et_abstract);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initClick() {
		// The activity itself is the listener for all five views, and onClick dispatches by view
		// id.
		btn_sumit.setOnClickListener(this);
		ll_paizhao.setOnClickListener(this);
		ll_paizhao_2.setOnClickListener(this);
		ll_paizhao_3.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			submit();
			break;
		case R.id.ll_paizhao:// 添加照片1
			// pictype must be set before the picker opens, because the result arrives later in
			// onActivityResult and is routed by this value.
			pictype = 1;
			selectImages();
			break;
		case R.id.ll_paizhao_2:// 添加照片2
			pictype = 2;
			selectImages();
			break;
		case R.id.ll_paizhao_3:// 添加照片3
			pictype = 3;
			selectImages();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 发布
	 */
	public void submit(){
		// Checks run in order and only the first failing one shows a toast, so nothing is sent
		// until all pass; for example an 11-character title is rejected by the length check, and
		// the contact field is only checked for length, not format.
		if(StringUtils.isEmpty(et_title.getText().toString())){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入内容标题！");
		}else if(et_title.getText().toString().length()>10){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "标题长度不能大于10！");
		}else if(StringUtils.isEmpty(et_abstract.getText().toString())){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入内容摘要！");
		}else if(et_abstract.getText().toString().length()>20){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "摘要长度不能大于20！");
		}else if(StringUtils.isEmpty(et_phone.getText().toString())){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入联系方式！");
		}else if(et_phone.getText().toString().length()>20){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "联系方式不合法！");
		}else if(StringUtils.isEmpty(et_location.getText().toString())){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入你的位置！");
		}else if(StringUtils.isEmpty(et_desc.getText().toString())){
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入内容详情！");
		}else{
			if (AppContext.getInstance().isNetworkConnected()) {
				// Each submit starts afresh: counts and picture addresses left by an earlier, failed
				// submit (late replies included) are dropped.
				sum1 = 0;
				sum2 = 0;
				imgurl1 = null;
				imgurl2 = null;
				imgurl3 = null;
				// With no photo in any slot, publishing happens at once and img1 to img3 are sent
				// as null.
				if(StringUtils.isEmpty(pic1url)&&StringUtils.isEmpty(pic2url)&&StringUtils.isEmpty(pic3url)) {//未添加照片,直接发布
					requestData();
					
				}else{
					/***************************有照片时,所有照片上传成功后才发布**********************************/
					if(!StringUtils.isEmpty(pic1url)){
						uploadImage1(new File(pic1url));
					}
					if(!StringUtils.isEmpty(pic2url)){
						uploadImage2(new File(pic2url));
					}
					if(!StringUtils.isEmpty(pic3url)){
						uploadImage3(new File(pic3url));
					}
				}
			} else {
				Toasts.showTips(this, Toast.LENGTH_SHORT,	getResources().getString(R.string.check_network));
			}
		}
	}
	
	//发布 
	public void requestData(){

		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("memberId", AppContext.getInstance().getUserInfo().getId());
			param.put("pId", pid);
			// flag and price are fixed values here; only the text fields, pid, member id and image
			// addresses vary.
			param.put("flag", String.valueOf(1));
			param.put("name", et_title.getText().toString());
			param.put("price", "0");
			param.put("phone", et_phone.getText().toString());
			param.put("position", et_location.getText().toString());
			param.put("content", et_desc.getText().toString());
			param.put("rundown", et_abstract.getText().toString());
			param.put("img1", imgurl1);
			param.put("img2", imgurl2);
			param.put("img3", imgurl3);
			
			// On success the screen shows a toast and closes; onNullData does nothing, so the form
			// stays open without feedback.
			ApiClient.requestNetHandle(StudyReleaseActivity.this, AppConfig.request_fabu, param, "发布中", new ResultListener(){
				@Override
				public void onSuccess(String jsonData) {
					Toasts.showTips(StudyReleaseActivity.this, Toast.LENGTH_SHORT,	"发布成功！");
					finish();
				}

				@Override
				public void onNullData(String resultCode) {
				}

				@Override
				public void onFailure(String errorMessage) {
					Toasts.showTips(StudyReleaseActivity.this, Toast.LENGTH_SHORT,	errorMessage);
				}});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,	getResources().getString(R.string.check_network));
		}
	}
	
	//上传图片1
	public void uploadImage1(File file){

		if (AppContext.getInstance().isNetworkConnected()) {
			// sum1 is only incremented when the network check passes; if it fails, this slot is
			// skipped and not counted.
			sum1++;
			ApiClient.requestNetHandleImage(StudyReleaseActivity.this, AppConfig.upLoadImage, file, "", new ResultListener(){
				@Override
				public void onSuccess(String jsonData) {
					// The raw response string is stored as the image address, then message 0
					// reports one finished upload; null data and failure both send message 3.
					imgurl1=jsonData;
					handlerimg.sendEmptyMessage(0);
				}

				@Override
				public void onNullData(String resultCode) {
					handlerimg.sendEmptyMessage(3);
				}

				@Override
				public void onFailure(String errorMessage) {
					handlerimg.sendEmptyMessage(3);
				}});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,	getResources().getString(R.string.check_network));
		}
	
	
	}
	
	//上传图片2
	public void uploadImage2(File file){

		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(StudyReleaseActivity.this, AppConfig.upLoadImage, file, "", new ResultListener(){
				@Override
				public void onSuccess(String jsonData) {
					imgurl2=jsonData;
					handlerimg.sendEmptyMessage(0);
				}

				@Override
				public void onNullData(String resultCode) {
					handlerimg.sendEmptyMessage(3);
				}

				@Override
				public void onFailure(String errorMessage) {
					handlerimg.sendEmptyMessage(3);
				}});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,	getResources().getString(R.string.check_network));
		}
	
	
	}
	
	//上传图片3
	public void uploadImage3(File file){

		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(StudyReleaseActivity.this, AppConfig.upLoadImage, file, "", new ResultListener(){
				@Override
				public void onSuccess(String jsonData) {
					imgurl3=jsonData;
					handlerimg.sendEmptyMessage(0);
				}

				@Override
				public void onNullData(String resultCode) {
					handlerimg.sendEmptyMessage(3);
				}

				@Override
				public void onFailure(String errorMessage) {
					handlerimg.sendEmptyMessage(3);
				}});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,	getResources().getString(R.string.check_network));
		}
	
		
	}
	
	/**
	 * Created with the no-argument constructor during field setup on the main thread, so upload
	 * callbacks from any thread are handled one at a time on the UI thread, which keeps the
	 * counter updates ordered.
	 */
	Handler handlerimg = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failure zeroes both counters and clears every slot back to the camera placeholder,
			// so the user must pick all photos again. A success arriving later makes sum2 exceed
			// sum1 (0) and never triggers publishing.
			if (msg.what == 3) {
				L.d("TAG", "发布失败！");
				sum1 = 0;
				sum2 = 0;
				Toasts.showTips(StudyReleaseActivity.this, Toast.LENGTH_SHORT,
						"发布失败！");
				pic1url="";
				pic2url="";
				pic3url="";
				iv_pic1.setImageResource(R.drawable.img_xiangji);
				iv_pic2.setImageResource(R.drawable.img_xiangji);
				iv_pic3.setImageResource(R.drawable.img_xiangji);
			} else {
				L.d("TAG", "sum1:" + sum1 + "sum2:" + sum2);
				if (msg.what == 0) {
					// sum2 is incremented before the comparison, so the publish fires exactly when
					// the count of successes reaches the count of started uploads. Message codes
					// other than 0 and 3 are only logged.
					if (sum1 == ++sum2)
				{
						L.d("TAG", "上传到我们的服务器");
							requestData();
					}
				}
			}
		};
	};
	/**
	 * Used only to post the picker launches from the menu clicks onto the main thread's queue.
	 */
	Handler handler = new Handler(); 
	/**
	 * 相册及拍照
	 */
	public void selectImages(){
		// The timestamp in milliseconds gives each selection its own file name, so a new pick
		// never overwrites a file already held by another slot.
		currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
		LinkedHashMap<String, View.OnClickListener> menus=new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {
			public void onClick(View view) {
				handler.post(new Runnable() {
					public void run() {
						 Toast.makeText(StudyReleaseActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(StudyReleaseActivity.this, CameraActivity.class);
						intent.putExtra("imgPath", currImagePath);
						// Request code 65538 marks a camera result and 65537 a gallery result;
						// onActivityResult tells them apart by these values.
						startActivityForResult(intent, 65538);
					}
				});
			}
		});
		menus.put("相册", new View.OnClickListener() {
			public void onClick(View view) {
				handler.post(new Runnable() {
					public void run() {
						Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, 65537);
					}
				});
			}
		});	
	
		// LinkedHashMap keeps insertion order, so the menu lists the camera entry before the
		// gallery entry.
		SelfOptionMenuView.showMenu(this, menus, "照片来源");
	}
	
	/**
	 * 调用相册及拍照返回处理方法
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code and leaves every slot unchanged.
		if (resultCode == RESULT_OK) {

			// For camera codes the image is expected to be at currImagePath already, so only the
			// gallery branch below needs to locate and copy a file.
			if (requestCode == 65537 || requestCode == 65538 || requestCode == 65539) {
				try {
					if (requestCode == 65537) {
						// The picked Uri is resolved to a file path through the DATA column. That
						// file is copied to currImagePath, so every slot ends up pointing to a
						// file in the app's cache folder.
						Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
						String[] filePathColumn = {MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null); // 从系统表中查询指定Uri对应的照片
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String returnImagePath = cursor.getString(columnIndex); // 获取照片路径
						cursor.close();
						BaseFileUtils.copyFile(returnImagePath, currImagePath); // 拷贝到临时文件
					}
					
					if(pictype==1){
						iv_pic1.setImageURI(Uri.fromFile(new File(currImagePath)));
						pic1url=currImagePath;
					}else if(pictype==2){
						iv_pic2.setImageURI(Uri.fromFile(new File(currImagePath)));
						pic2url=currImagePath;
					}else{
						iv_pic3.setImageURI(Uri.fromFile(new File(currImagePath)));
						pic3url=currImagePath;
					}

				} catch (Error e) {
					 Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					 Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	

}
