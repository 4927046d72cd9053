/*
 * Lets the user publish either a secretary profile or a product listing, chosen with the first
 * spinner, whose items come from a server list loaded in initData. Position 0 shows the secretary
 * form and sets fabuType to 0; any other position shows the product form. selectImages and
 * onActivityResult bring a picture from the camera or the album into currImagePath and record that
 * path as the face or as one of three product slots. On submit, the secretary path uploads the
 * face and then posts the profile. The product path validates, uploads each chosen picture, and
 * handlerimg calls requestData once every started upload has succeeded.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.entity.ImageTypeInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import calreno.adnroid.base.activity.CameraActivity;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfBoundScrollView;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 发布信息类 **/
@SuppressLint({ "HandlerLeak", "NewApi" })
public class ReleaseActivity extends BaseSActivity {
	// Names of the publish types shown in the first spinner, appended in initData in the same
	// order as list, so a spinner position is also an index into list.
	private List<String> data_list;
	// 产品存储数据
	private ArrayAdapter<String> arr_adapter;
	public RelativeLayout rl_top;
	public TextView tv_title;
	public LinearLayout ll_back;
	public ImageView iv_pic1, iv_pic2, iv_pic3;
	public EditText et_title, et_price, et_phone, et_location, et_desc,
			et_abstract;
	private Spinner spinner, spinner1, spinner2, spinner3;
	public Button btn_sumit;
	// Target file of the current picture: renamed by each selectImages call, written by the camera
	// or by the album copy, then recorded as the face path or a product path.
	public String currImagePath;
	// Publish types returned by the server; requestData reads the id at index type.
	List<ImageTypeInfo> list = new ArrayList<ImageTypeInfo>();
	private List<String> data_list1;
	private List<String> data_list2;
	private ArrayAdapter<String> arr_adapter1;
	private ArrayAdapter<String> arr_adapter2;
	public String secretary_jy;// 工作经验
	public String secretary_xl;// 学历
	public String secretary_sex;// 性别
	public String secretary_face_url;// 头像地址
	private SelfBoundScrollView my_scrollview;
	private LinearLayout ll_secretary, ll_count;
	// Last position reported by the first spinner, used by requestData as the index into list.
	public int type;
	// Set to 0 while the secretary form is shown and 1 for the product form; it decides which
	// submit runs and where a returned picture is placed.
	public int fabuType = 0;// 发布类型
	private CircleImageView iv_secretary_face;// 头像
	private EditText et_secretary_name;// 姓名
	private EditText et_secretary_address;// 地址
	private EditText et_secretary_desc;// 自我描述
	private EditText et_secretary_price;// 价格
	private List<String> data_list3;
	private ArrayAdapter<String> arr_adapter3;
	// Local paths of the three product pictures; null or empty means the slot has no picture, and
	// any failed upload clears all three.
	private String pic1url;
	private String pic2url;
	private String pic3url;
	public int sum1 = 0;
	public int sum2 = 0;
	LinearLayout ll_paizhao, ll_paizhao_2, ll_paizhao_3;

	// Coordinates the product image uploads. sum1 counts uploads started and sum2 counts the success
	// messages handled. Message 0 is sent after each success and message 3 after any failure.
	Handler handlerimg = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A failure resets both counts and all three paths and restores the camera
			// placeholder, so the user must pick the pictures again. A late success from the same
			// round then raises sum2 to 1 against sum1 of 0 and sends nothing.
			if (msg.what == 3) {
				L.d("TAG", "发布失败！");
				sum1 = 0;
				sum2 = 0;
				Toasts.showTips(ReleaseActivity.this, Toast.LENGTH_SHORT,
						"发布失败！");
				pic1url = "";
				pic2url = "";
				pic3url = "";
				iv_pic1.setImageResource(R.drawable.img_xiangji);
				iv_pic2.setImageResource(R.drawable.img_xiangji);
				iv_pic3.setImageResource(R.drawable.img_xiangji);
			} else {
				L.d("TAG", "sum1:" + sum1 + "sum2:" + sum2);
				// sum2 is raised only for message 0, because && stops before ++sum2 otherwise.
				// Example: with three pictures sum1 is 3; the successes bring sum2 to 1, 2 and 3,
				// and only the third calls requestData.
				if (msg.what == 0 && sum1 == ++sum2) {
					L.d("TAG", "上传到我们的服务器");
					requestData();
				}
			}
		};
	};
	// Plain handler on which the picture menu posts the camera and album launches.
	Handler handler = new Handler();
	// Product slot (1, 2 or 3) that the next returned picture fills; any value other than 1 or 2
	// goes to slot 3. onClick sets it before calling selectImages.
	public int pictype = 1;// 照片类型3张类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release);
		L.d("TAG", "type:" + type);
		// initUI must run first, because initClick and initData use the views and the data_list it
		// creates.
		initUI();
		initClick();
		initData();
	}

	@Override
	public void initUI() {
		my_scrollview = (SelfBoundScrollView) findViewById(R.id.my_scrollview);
		iv_secretary_face = (CircleImageView) findViewById(R.id.iv_secretary_face);
		et_secretary_name = (EditText) findViewById(R.id.et_secretary_name);
		et_secretary_address = (EditText) findViewById(R.id.et_secretary_address);
		et_secretary_price = (EditText) findViewById(R.id.et_secretary_price);
		et_secretary_desc = (EditText) findViewById(R.id.et_secretary_desc);
		ll_secretary = (LinearLayout) findViewById(R.id.ll_secretary);
		ll_count = (LinearLayout) findViewById(R.id.ll_count);

		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		ll_paizhao = (LinearLayout) findViewById(R.id.ll_paizhao);
		ll_paizhao_2 = (LinearLayout) findViewById(R.id.ll_paizhao_2);
		ll_paizhao_3 = (LinearLayout) findViewById(R.id.ll_paizhao_3);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);

		tv_title.setText("发布");

		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

		et_title = (EditText) findViewById(R.id.et_title);
		et_price = (EditText) findViewById(R.id.et_price);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_location = (EditText) findViewById(R.id.et_location);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_abstract = (EditText) findViewById(R.id.et_abstract);

		spinner = (Spinner) findViewById(R.id.spinner);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);

		// Starts empty; initData appends the type names once the server replies.
		data_list = new ArrayList<String>();

		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);

		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				L.d("TAG", "onItemSelected:" + position);
				// Kept as the index into list for requestData; position 0 is treated as the
				// secretary type whatever its name.
				type = position;
				if (position == 0) {
					fabuType = 0;
					ll_count.setVisibility(View.GONE);
					ll_secretary.setVisibility(View.VISIBLE);
				} else {
					fabuType = 1;
					ll_count.setVisibility(View.VISIBLE);
					ll_secretary.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				L.d("TAG", "onNothingSelected:");

			}

		});

		// 经验下拉列表
		data_list1 = new ArrayList<String>();
		data_list1.add("一年");
		data_list1.add("二年");
		data_list1.add("三年");
		data_list1.add("五年以上");

		arr_adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list1);

		arr_adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner1.setAdapter(arr_adapter1);

		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				L.d("TAG", "经验下拉列表");
				// Each position maps to the same text as its item, so secretary_jy equals the
				// shown label; it stays null until a selection is reported.
				if (position == 0) {
					secretary_jy = "一年";
				} else if (position == 1) {
					secretary_jy = "二年";
				} else if (position == 2) {
					secretary_jy = "三年";
				} else if (position == 3) {
					secretary_jy = "五年以上";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 学历下拉列表
		data_list2 = new ArrayList<String>();
		data_list2.add("初中");
		data_list2.add("高中");
		data_list2.add("中专");
		data_list2.add("大专");
		data_list2.add("本科");
		data_list2.add("本科以上");

		arr_adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list2);

		arr_adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner2.setAdapter(arr_adapter2);

		spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				L.d("TAG", "学历下拉列表");
				// Same mapping as the experience spinner: the field takes the label at the chosen
				// position and is null before any selection.
				if (position == 0) {
					secretary_xl = "初中";
				} else if (position == 1) {
					secretary_xl = "高中";
				} else if (position == 2) {
					secretary_xl = "中专";
				} else if (position == 3) {
					secretary_xl = "大专";
				} else if (position == 4) {
					secretary_xl = "本科";
				} else if (position == 5) {
					secretary_xl = "本科以上";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 性别下拉列表
		data_list3 = new ArrayList<String>();
		data_list3.add("女");
		data_list3.add("男");

		arr_adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list3);

		arr_adapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner3.setAdapter(arr_adapter3);

		spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				L.d("TAG", "性别下拉列表");
				// Position 0 is the first item added to data_list3 and position 1 the second, so
				// secretary_sex holds the shown label.
				if (position == 0) {
					secretary_sex = "女";
				} else if (position == 1) {
					secretary_sex = "男";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void initData() {
		// On a non-empty reply the names are appended and the product form and submit button are
		// shown. An empty or null parse hides both with a toast, and onNullData does nothing.
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandle(ReleaseActivity.this,
					AppConfig.request_fabu_type, null, "加载中",
					new ResultListener() {

						@Override
						public void onSuccess(String result) {
							list = JSON.parseArray(result, ImageTypeInfo.class);
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									data_list.add(list.get(i).getName());
								}
								arr_adapter.notifyDataSetChanged();
								ll_count.setVisibility(View.VISIBLE);
								btn_sumit.setVisibility(View.VISIBLE);
							} else {
								Toasts.showTips(ReleaseActivity.this,
										Toast.LENGTH_SHORT, "暂不能发布,请稍后重试!");
								ll_count.setVisibility(View.GONE);
								btn_sumit.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseActivity.this,
									Toast.LENGTH_SHORT, msg);
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	// 发布秘书
	public void submitMiShu() {
		// With no face chosen the profile is posted at once with an empty head; otherwise the face
		// file is uploaded first and its result becomes head.
		if (StringUtils.isEmpty(secretary_face_url)) {
			initFabuMiShu("");
		} else {
			uploadImage(new File(secretary_face_url));
		}
	}

	public void initFabuMiShu(String url) {
		// Fields are checked in the order name, address, wage, description; the first empty one
		// shows a toast and stops. On the face path this check runs only after the upload has
		// returned.
		String secretary_name = et_secretary_name.getText().toString();
		String secretary_address = et_secretary_address.getText().toString();
		String secretary_price = et_secretary_price.getText().toString();
		String secretary_desc = et_secretary_desc.getText().toString();
		if (StringUtils.isEmpty(secretary_name)) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入姓名!");
			return;
		}
		if (StringUtils.isEmpty(secretary_address)) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入地址!");
			return;
		}
		if (StringUtils.isEmpty(secretary_price)) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入日薪!");
			return;
		}
		if (StringUtils.isEmpty(secretary_desc)) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入自我介绍!");
			return;
		}
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", secretary_name);
			// Gender, degrees and experience come from the spinner listener fields, not from text
			// fields.
			params.put("gender", secretary_sex);
			params.put("head", url);
			params.put("degrees", secretary_xl);
			params.put("experience", secretary_jy);
			params.put("secDesc", secretary_desc);
			params.put("daywage", secretary_price);
			params.put("address", secretary_address);
			// The publisher id is read from the logged-in user held by AppContext.
			params.put("addUserId", AppContext.getInstance().getUserInfo()
					.getId());
			ApiClient.requestNetHandle(this, AppConfig.request_fabu_mishu,
					params, "发布中", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							Toasts.showTips(ReleaseActivity.this,
									Toast.LENGTH_SHORT, "发布成功!");
							// A successful post closes the activity; onNullData is ignored, so
							// that case shows nothing.
							finish();
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseActivity.this,
									Toast.LENGTH_SHORT, "发布失败!");
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	// 发布产品
	public void submit() {
		// Checks run in order and stop at the first failure: title 1–10 chars, abstract 1–20,
		// phone 1–20, and price, location and description non-empty. Lengths count Java String
		// chars.
		if (StringUtils.isEmpty(et_title.getText().toString())) {

			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入内容标题！");
			return;
		}
		if (et_title.getText().toString().length() > 10) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "标题长度不能大于10！");
			return;
		}
		if (StringUtils.isEmpty(et_abstract.getText().toString())) {

			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入内容摘要！");
			return;
		}
		if (et_abstract.getText().toString().length() > 20) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "摘要长度不能大于20！");
			return;
		}
		if (StringUtils.isEmpty(et_price.getText().toString())) {

			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入价格！");
			return;
		}
		if (StringUtils.isEmpty(et_phone.getText().toString())) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入联系方式！");
			return;
		}
		if (et_phone.getText().toString().length() > 20) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "联系方式不合法！");
			return;
		}
		if (StringUtils.isEmpty(et_location.getText().toString())) {
			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入你的位置！");
			return;
		}
		if (StringUtils.isEmpty(et_desc.getText().toString())) {

			Toasts.showTips(this, Toast.LENGTH_SHORT, "请输入内容详情！");
			return;
		}
		// 网络请求
		if (AppContext.getInstance().isNetworkConnected()) {
			// Each submit starts afresh: counts and picture addresses left by an earlier, failed
			// submit (late replies included) are dropped.
			sum1 = 0;
			sum2 = 0;
			imgurl1 = null;
			imgurl2 = null;
			imgurl3 = null;
			// 请求数据
			if (StringUtils.isEmpty(pic1url) && StringUtils.isEmpty(pic2url)
					&& StringUtils.isEmpty(pic3url)) {
				requestData();
			} else {
				// Slots are independent. Example: only slot 2 chosen gives sum1 of 1, imgurl2 set
				// by its upload, and imgurl1 and imgurl3 sent as null.
				if (!StringUtils.isEmpty(pic1url)) {
					uploadImage1(new File(pic1url));
				}
				if (!StringUtils.isEmpty(pic2url)) {
					uploadImage2(new File(pic2url));
				}
				if (!StringUtils.isEmpty(pic3url)) {
					uploadImage3(new File(pic3url));
				}
			}

		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	public void requestData() {
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("memberId", AppContext.getInstance().getUserInfo()
					.getId());
			// pId is the server id of the type at the spinner position saved in type.
			params.put("pId", list.get(type).getId());
			params.put("flag", String.valueOf(2));
			params.put("name", et_title.getText().toString());
			params.put("price", et_price.getText().toString());
			params.put("phone", et_phone.getText().toString());
			params.put("position", et_location.getText().toString());
			params.put("content", et_desc.getText().toString());
			params.put("rundown", et_abstract.getText().toString());
			// A slot without a successful upload in this round sends null for its image parameter.
			params.put("img1", imgurl1);
			params.put("img2", imgurl2);
			params.put("img3", imgurl3);
			ApiClient.requestNetHandle(this, AppConfig.request_fabu, params,
					"发布中", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							Toasts.showTips(ReleaseActivity.this,
									Toast.LENGTH_SHORT, "发布成功！");
							finish();
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseActivity.this,
									Toast.LENGTH_SHORT, msg);
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	// 上传图片
	public void uploadImage(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			// The secretary face upload also raises sum1, but its result goes straight to
			// initFabuMiShu as the head URL and handlerimg is not involved. The product submit
			// sets sum1 back to 0 before its own uploads.
			sum1++;
			// The returned string is passed unchanged to initFabuMiShu as the head URL.
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							initFabuMiShu(result);
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseActivity.this,
									Toast.LENGTH_SHORT, "发布失败!");
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	// Server results of the product uploads, read by requestData; submit resets them to null
	// before each round.
	private String imgurl1, imgurl2, imgurl3;

	public void uploadImage1(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							// The result is stored before the message is sent, so requestData, run
							// later by handlerimg, sees it.
							imgurl1 = result;
							handlerimg.sendEmptyMessage(0);
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							// Any failure sends message 3, which resets the whole round.
							handlerimg.sendEmptyMessage(3);
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	public void uploadImage2(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							imgurl2 = result;
							handlerimg.sendEmptyMessage(0);
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							handlerimg.sendEmptyMessage(3);
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	public void uploadImage3(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"", new ResultListener() {

						@Override
						public void onSuccess(String result) {
							imgurl3 = result;
							handlerimg.sendEmptyMessage(0);
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							handlerimg.sendEmptyMessage(3);
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	public void selectImages() {
		// The file name is the current time in milliseconds, so each menu opening gets a new
		// target name.
		currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis()
				+ ".jpg";
		LinkedHashMap<String, OnClickListener> menus = new LinkedHashMap<String, OnClickListener>();
		// LinkedHashMap keeps the two entries in insertion order, camera first and album second.
		menus.put("程序相机拍照", new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(ReleaseActivity.this, "启动相机中…",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ReleaseActivity.this,
								CameraActivity.class);
						// CameraActivity receives the target path as the imgPath extra;
						// onActivityResult then reads the picture from currImagePath without
						// copying.
						intent.putExtra("imgPath", currImagePath);
						startActivityForResult(intent, 65538);
					}
				});
			}
		});

		menus.put("相册", new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					public void run() {
						Intent picture = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The album result is handled under 65537, which copies the picked file
						// into currImagePath.
						startActivityForResult(picture, 65537);
					}
				});
			}
		});

		SelfOptionMenuView.showMenu(this, menus, "照片来源");
	}

	/** 选中本地文件夹，返回选中照片地址中处理 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Codes 65537 to 65539 share one branch, and only 65537
		// copies a file first.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 65537:
			case 65538:
			case 65539:
				try {
					if (requestCode == 65537) // 选中本地文件夹，返回选中照片地址
					{
						// The file path is looked up through the DATA column of the returned
						// content Uri, then copied to currImagePath.
						Uri selectedImage = data.getData();
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor c = getContentResolver().query(selectedImage,
								filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c
								.getColumnIndex(filePathColumns[0]);
						String returnImagePath = c.getString(columnIndex);
						c.close();
						BaseFileUtils.copyFile(returnImagePath, currImagePath);
					}
					// fabuType, not the view clicked, decides whether the picture becomes the face
					// or fills the product slot named by pictype.
					if (fabuType == 0) {
						iv_secretary_face.setImageURI(Uri.fromFile(new File(
								currImagePath)));
						this.secretary_face_url = currImagePath;
					} else {
						if (pictype == 1) {
							iv_pic1.setImageURI(Uri.fromFile(new File(
									currImagePath)));
							this.pic1url = currImagePath;
						} else if (pictype == 2) {
							iv_pic2.setImageURI(Uri.fromFile(new File(
									currImagePath)));
							this.pic2url = currImagePath;
						} else {
							iv_pic3.setImageURI(Uri.fromFile(new File(
									currImagePath)));
							this.pic3url = currImagePath;
						}

					}

				} catch (Error err) {
					// Errors and exceptions are shown as a long toast; a throw before a path is
					// stored leaves the earlier picture in place.
					Toast.makeText(this, "系统Error：" + err.getLocalizedMessage(),
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(this,
							"系统Exception：" + e.getLocalizedMessage(),
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumit:
			L.d("TAG", "fabuType:" + fabuType);
			// The current form decides the submit path: the secretary profile for fabuType 0, the
			// product listing otherwise.
			if (fabuType == 0) {
				submitMiShu();
			} else {
				submit();
			}
			break;
		case R.id.ll_paizhao://产品图片1
			pictype = 1;
			selectImages();
			break;
		case R.id.ll_paizhao_2://产品图片2
			pictype = 2;
			selectImages();
			break;
		case R.id.ll_paizhao_3://产品图片3
			pictype = 3;
			selectImages();
			break;
		// Tapping the face leaves pictype unchanged; onActivityResult places the picture by
		// fabuType.
		case R.id.iv_secretary_face:
			selectImages();
			break;
		default:
			break;
		}
	}

	@Override
	public void initClick() {
		// The activity itself is the listener for each view, and onClick dispatches by view id;
		// initUI must already have found these views.
		ll_back.setOnClickListener(this);
		ll_paizhao.setOnClickListener(this);
		ll_paizhao_2.setOnClickListener(this);
		ll_paizhao_3.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
		iv_secretary_face.setOnClickListener(this);
	}

}
