/*
 * Runs a form for publishing a secretary listing: text fields, gender and education spinners, and
 * an optional profile photo taken with the camera or picked from the gallery. Picking a photo is
 * two steps. selectImages fixes currImagePath and launches a picker, then onActivityResult fills
 * that file, shows it and stores it in secretary_face_url. On submit, a stored photo is uploaded
 * first and the upload's response becomes the head value passed to fabumishu; without a photo,
 * fabumishu runs directly with an empty head. fabumishu stops at the first empty or out-of-range
 * field with a tip, otherwise it posts every field as one request and closes the screen on
 * success.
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

/**
 * Screen behind the publish form; view clicks are routed to onClick through initClick.
 */
public class ReleaseMSActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	/**
	 * Read from the launching intent in onCreate; getExtras() returns null when the intent carries
	 * no extras, so the caller must supply a "pid" extra.
	 */
	private String pid;
	
	EditText et_ms_geyan;
	EditText et_ms_name;
	EditText et_ms_age;
	EditText et_ms_zy;
	EditText et_ms_desc;
	EditText et_ms_rx;
	CircleImageView iv_ms_face;
	
	EditText et_ms_dz;
	Spinner spinner_ms_sex;
	private List<String> data_ms_sex_list;
	private ArrayAdapter<String> arr_ms_sex_adapter;
	Spinner spinner_ms_xl;
	private List<String> data_ms_xl_list;
	private ArrayAdapter<String> arr_ms_xl_adapter;
	
	private Button btn_sumit;
	
	/**
	 * Gender and education strings, written only by the spinner selection listeners and sent as
	 * gender and degrees.
	 */
	public String secretary_sex;
	public String secretary_xl;
	/**
	 * Destination file for the current photo pick, chosen anew each time the source menu opens.
	 */
	public String currImagePath;
	/**
	 * Set only after a pick succeeds; submit uses it to choose between uploading first and
	 * publishing with an empty head.
	 */
	public String  secretary_face_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incules_secretarys);
		pid = this.getIntent().getExtras().getString("pid");
		// initUI must run before initClick, because initClick registers listeners on the views
		// that initUI looks up.
		initUI();
		initClick();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_sumit: // 发布
			submit();
			break;
		case R.id.iv_ms_face: // 头像更改
			selectImages();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Created when the activity is constructed; the photo menu actions post through it so they run
	 * after the menu's click handling returns.
	 */
	Handler handler = new Handler();
	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布秘书");
		
		iv_ms_face = (CircleImageView) findViewById(R.id.iv_ms_face);
		et_ms_geyan = (EditText) findViewById(R.id.et_ms_geyan);
		et_ms_name = (EditText) findViewById(R.id.et_ms_name);
		et_ms_age = (EditText) findViewById(R.id.et_ms_age);
		et_ms_zy = (EditText) findViewById(R.id.et_ms_zy);
		et_ms_desc = (EditText) findViewById(R.id.et_ms_desc);
		et_ms_rx = (EditText) findViewById(R.id.et_ms_rx);
		et_ms_dz = (EditText) findViewById(R.id.et_ms_dz);
		spinner_ms_sex = (Spinner) findViewById(R.id.spinner_ms_sex);
		spinner_ms_xl = (Spinner) findViewById(R.id.spinner_ms_xl);
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		
		// List order must match the position checks in the listener below: index 0 is 女, index 1
		// is 男.
		data_ms_sex_list = new ArrayList<String>();
		data_ms_sex_list.add("女");
		data_ms_sex_list.add("男");
		arr_ms_sex_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, data_ms_sex_list);
		arr_ms_sex_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ms_sex.setAdapter(arr_ms_sex_adapter);
		spinner_ms_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, choosing the second entry gives position 1, which stores "男".
				if(position==0){
					secretary_sex="女";
				}else if(position==1){
					secretary_sex="男";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Six entries; positions 0 to 5 are mapped back to these same strings below, so reordering
		// the list means changing both places.
		data_ms_xl_list = new ArrayList<String>();
		data_ms_xl_list.add("初中");
		data_ms_xl_list.add("高中");
		data_ms_xl_list.add("中专");
		data_ms_xl_list.add("大专");
		data_ms_xl_list.add("本科");
		data_ms_xl_list.add("本科以上");
		arr_ms_xl_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, data_ms_xl_list);
		arr_ms_xl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ms_xl.setAdapter(arr_ms_xl_adapter);
		spinner_ms_xl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position==0){
					secretary_xl="初中";
				}else if(position==1){
					secretary_xl="高中";
				}else if(position==2){
					secretary_xl="中专";
				}else if(position==3){
					secretary_xl="大专";
				}else if(position==4){
					secretary_xl="本科";
				}else if(position==5){
					secretary_xl="本科以上";
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		iv_ms_face.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
	}

	public void submit(){
		// With no stored photo, the upload is skipped and the listing is published with an empty
		// head value.
		if(StringUtils.isEmpty(secretary_face_url)){
			fabumishu("");
			return;
		}
		uploadImage(new File(secretary_face_url));
		
	}
	/**
	 * faceUrl is the upload response, or "" when no photo was chosen. Checks run in the order
	 * motto, name, age, occupation, wage, address, wage limit, description, and only the first
	 * failure is shown.
	 */
	public void fabumishu(String faceUrl){
		String geyan = et_ms_geyan.getText().toString();
		String xingming = et_ms_name.getText().toString();
		String age = et_ms_age.getText().toString();
		String zhiye = et_ms_zy.getText().toString();
		String desc = et_ms_desc.getText().toString();
		String rixin = et_ms_rx.getText().toString();
		String dizhi = et_ms_dz.getText().toString();
		if(StringUtils.isEmpty(geyan)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入格言!");
			return;
		}
		if(StringUtils.isEmpty(xingming)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入姓名!");
			return;
		}
		if(StringUtils.isEmpty(age)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入年龄!");
			return;
		}
		if(StringUtils.isEmpty(zhiye)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入职业!");
			return;
		}
		if(StringUtils.isEmpty(rixin)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入日薪!");
			return;
		}
		if(StringUtils.isEmpty(dizhi)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入地址!");
			return;
		}
		// This runs after the empty check, so parseDouble never sees an empty string. The field
		// takes digits only; a wage of any length or with a decimal point parses.
		if(Double.parseDouble(rixin)>999999){
			// The limit is inclusive: "999999" passes, while "1000000" parses to 1.0E6, exceeds
			// it, and stops with this tip.
			Toasts.showTips(this, R.drawable.tips_error, "太大啦!");
			return;
		}
		if(StringUtils.isEmpty(desc)){
			Toasts.showTips(this, R.drawable.tips_error, "请输入简介!");
			return;
		}
		
		// The network is checked only after validation, so offline users still see field errors
		// first.
		if(AppContext.getInstance().isNetworkConnected()){
			Map<String, String> map = new HashMap<String, String>();
			// Needs a logged-in user, because the member id is read from the stored user info.
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());
			map.put("flag", "1");
			map.put("head", faceUrl);
			map.put("title", geyan);
			map.put("name", xingming);
			map.put("age", age);
			map.put("zhiy", zhiye);
			map.put("address", dizhi);
			map.put("daywage", rixin);
			map.put("secDesc", desc);
			map.put("gender", secretary_sex);
			map.put("degrees", secretary_xl);
			
			// Shows "发布中" while the request runs. Success closes the form, a failure shows the
			// server message, and a null-data result does nothing, so the form stays open without
			// a tip.
			ApiClient.requestNetHandle(this, AppConfig.request_fabu_mishu,
					map, "发布中", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							Toasts.showTips(ReleaseMSActivity.this, 0, "发布成功！");
							ReleaseMSActivity.this.finish();
						}

						@Override
						public void onNullData(String msg) {
						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseMSActivity.this, 0, msg);
						}
					});
		}else{
			Toasts.showTips(this, R.drawable.tips_error,getResources().getString(R.string.check_network));
		}
	
	}
	/**
	 * Uploads the chosen photo and publishes only when the upload succeeds.
	 */
	public void uploadImage(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage,
					file, "", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							// The uploaded picture's address is passed on as the head value of the
							// listing.
							fabumishu(json);
						}

						@Override
						public void onNullData(String msg) {
						}

						@Override
						public void onFailure(String msg) {
							// A failed upload ends the submit here, and fabumishu is never called.
							Toasts.showTips(ReleaseMSActivity.this, 0,
									"发布失败!");
						}
					});
		} else {
			Toasts.showTips(this, 0,
					getResources().getString(R.string.check_network));
		}
	}
	public void selectImages()
	{
		// A timestamp name gives each opening of the menu its own file, so a new pick does not
		// overwrite the file of an earlier one.
		currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
		
		// LinkedHashMap keeps insertion order, so the menu lists the camera first and the album
		// second.
		LinkedHashMap<String,View.OnClickListener> menus = new LinkedHashMap<String,View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener()
		{				
			@Override
			public void onClick(View arg0) {
				
				handler.post(new Runnable() {
		
					@Override
					public void run() {
						Toast.makeText(ReleaseMSActivity.this , "启动相机中…" , Toast.LENGTH_LONG).show();
						
						// 调用自定义的相机功能
						Intent intent = new Intent(ReleaseMSActivity.this, CameraActivity.class);
						intent.putExtra("imgPath", currImagePath);
						// Request code 65538 tells onActivityResult that the camera has already
						// written to currImagePath, so no copy is needed.
						ReleaseMSActivity.this.startActivityForResult(intent, 65538);
					}				
				});				
			}
		});
		menus.put("相册", new View.OnClickListener()
		{				
			@Override
			public void onClick(View arg0) {
				
				handler.post(new Runnable() {
		
					@Override
					public void run() {
						Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
	                	// Request code 65537 marks a gallery pick; its result carries a content
	                	// Uri, which onActivityResult resolves to a file path.
	                	startActivityForResult( picture , 65537 );			
					}				
				});
			}
		});
	
		SelfOptionMenuView.showMenu(this, menus, "照片来源");		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns another result code, and the current photo and
		// secretary_face_url stay unchanged.
		if(resultCode == RESULT_OK) {
			if(requestCode == 65537 || requestCode == 65538|| requestCode == 65539) {
			    try
			    {
					// Only gallery picks need this step: the DATA column of the first cursor row
					// gives the picked file's path, and that file is copied into currImagePath.
					if(requestCode == 65537) {
						Uri selectedImage = data.getData();
						String[] filePathColumns = {MediaStore.Images.Media.DATA};
						Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						String returnImagePath = c.getString(columnIndex);
						c.close();
						BaseFileUtils.copyFile(returnImagePath, currImagePath);
					}
						// Both branches end here. The preview is loaded from currImagePath, and
						// storing the path makes the next submit upload this photo.
						iv_ms_face.setImageURI(Uri.fromFile(new File(currImagePath)));
						secretary_face_url=currImagePath;
				
				}
				catch(Error er)
				{
					// Any Error or Exception in the steps above shows its message in a toast
					// before the path is stored, so the earlier photo stays in effect.
					Toast.makeText(ReleaseMSActivity.this , "系统Error：" + er.getLocalizedMessage() , Toast.LENGTH_LONG).show();				
				}
				catch(Exception ex)
				{
					Toast.makeText(ReleaseMSActivity.this , "系统Exception：" + ex.getLocalizedMessage() , Toast.LENGTH_LONG).show();				
				}				
			}
		}
	}

}
