/*
 * Collects a report against another member: the user picks one of three reasons from a list and
 * attaches up to three pictures, taken with the camera or chosen from the album. On submit, each
 * chosen picture is uploaded separately, and each upload reply is turned into a message for
 * handlerimg. Only once every upload started in that submit has succeeded does handlerimg call
 * RequestData, which sends the reason, the reported and reporting user ids and the uploaded image
 * addresses. The fields sum1, sum2, isFlag, pic1url to pic3url and imgurl1 to imgurl3 are shared
 * between these steps and are reset by request at the start of each submit.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hfhaoniu.qsh.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telnono.app.AppContext;
import com.telnono.app.adpater.ReportAdapter;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.AppUtils;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import calreno.adnroid.base.activity.CameraActivity;
import calreno.android.base.utils.DensityUtils;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 举报页面
 * 
 */
public class ReportActivity extends BaseSActivity {

	public LinearLayout ll_back;
	public Button btn_submit;
	public TextView tv_title;

	public String content;
	public RelativeLayout rl_top;
	Handler handler = new Handler();

	private ReportAdapter my_adapter;
	private ListView my_list;
	public String username;

	/**
	 * sum1 counts the uploads started in the current submit and sum2 counts their successes. For
	 * example, with two pictures sum1 is 2: the first success makes sum2 1, and the second makes
	 * it 2, which triggers the report.
	 */
	public int sum1 = 0;
	public int sum2 = 0;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread, after the
	 * network callbacks. Message 0 means one upload succeeded and message 3 means one failed.
	 */
	Handler handlerimg = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any failed upload resets both counts to 0 and clears every chosen picture, so the
			// user must pick them again. A success message that arrives after this raises sum2 to
			// 1 against a sum1 of 0, so it cannot trigger the report.
			if (msg.what == 3) {
				L.d("TAG", "发布失败！");
				sum1 = 0;
				sum2 = 0;
				Toast.makeText(ReportActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
				pic1url = "";
				pic2url = "";
				pic3url = "";
				img_01.setImageResource(R.drawable.img_add);
				img_02.setImageResource(R.drawable.img_add);
				img_03.setImageResource(R.drawable.img_add);
			} else {

				L.d("TAG", "sum1:" + sum1 + "sum2:" + sum2);
				// 所有图片上传完成后才提交举报
				// sum2 counts the success messages handled here, so one queued before a failure's
				// reset can't match the reset counts.
				if (msg.what == 0 && sum1 == ++sum2) {
					L.d("TAG", "上传到我们的服务器");
					// isFlag stops a second report from being sent for the same set of uploads.
					if (isFlag) {
						isFlag = false;
						RequestData();
					}
				}
			}
		};
	};
	/**
	 * Guards RequestData; a report that could not be sent sets it back to true for the next submit.
	 */
	boolean isFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_report);
		// The launching intent must carry a "username" extra; RequestData sends it as memberId.
		username = getIntent().getExtras().getString("username");
		initUI();
	}

	public void initUI() {
		my_list = (ListView) findViewById(R.id.my_list);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("举报");

		final List<String> list = new ArrayList<String>();
		list.add("垃圾消息骚扰");
		list.add("传播色情/暴力/反动等不良信息");
		list.add("欺诈骗钱");
		my_adapter = new ReportAdapter(this, list);
		// Starts with the first reason, so a submit made without tapping the list reports that
		// reason.
		content = list.get(0);
		my_list.setAdapter(my_adapter);
		my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.d("TAG", position + "");
				content = list.get(position);
				// Records the tapped row in the adapter and redraws the list so the checked mark
				// moves to it.
				my_adapter.setCheckedPosition(position);
				my_adapter.notifyDataSetChanged();
			}
		});

		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				request();
			}
		});
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		// The activity itself handles these clicks; see onClick, which sets the picture slot
		// before opening the source menu.
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
	}

	/**
	 * Does nothing when there is no network. Otherwise it needs at least one picture, and then
	 * starts one upload per filled slot in slot order. Replies may arrive in any order.
	 */
	public void request() {
		if (AppContext.getInstance().isNetworkConnected()) {
			if (StringUtils.isEmpty(pic1url) && StringUtils.isEmpty(pic2url) && StringUtils.isEmpty(pic3url)) {
				Toast.makeText(this, "请上传至少一张照片!", Toast.LENGTH_SHORT).show();
			} else {
				// Each submit starts afresh: counts and picture addresses left by an earlier, failed
				// submit (late replies included) are dropped.
				sum1 = 0;
				sum2 = 0;
				imgurl1 = null;
				imgurl2 = null;
				imgurl3 = null;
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
		}
	}

	/**
	 * 提交举报
	 */
	public void RequestData() {
		// Runs only from handlerimg once all uploads have succeeded, with isFlag already set to
		// false.
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", username);
			map.put("addUserId", AppContext.getInstance().getUserInfo().getId());
			map.put("reason", content);
			// Slots that were not uploaded in this submit are null (request clears them).
			map.put("reportImg_1", imgurl1);
			map.put("reportImg_2", imgurl2);
			map.put("reportImg_3", imgurl3);

			ApiClient.requestNetHandle(this, AppConfig.request_jb, map, "举报中", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					Toasts.showTips(ReportActivity.this, 0, "举报成功!");
					// Keeps isFlag false so no further report is sent before the page closes.
					isFlag = false;
					finish();
				}

				@Override
				public void onNullData(String msg) {
				}

				@Override
				public void onFailure(String msg) {
					Toasts.showTips(ReportActivity.this, R.drawable.tips_error, msg);
					isFlag = true;
				}
			});
		} else {
			isFlag = true;
			Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}
	}

	public void uploadImage1(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			// Counted before the request starts, so sum1 is complete before any reply can be
			// handled on the main thread.
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file, "提交中", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					// The address the upload reply gives is stored for this image.
					imgurl1 = json;
					handlerimg.sendEmptyMessage(0);
				}

				@Override
				public void onFailure(String msg) {
					handlerimg.sendEmptyMessage(3);
				}

				@Override
				public void onNullData(String msg) {
				}
			});

		}
	}
	/**
	 * Same as uploadImage1, but for the second slot.
	 */
	public void uploadImage2(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file, "提交中", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					imgurl2 = json;
					handlerimg.sendEmptyMessage(0);
				}

				@Override
				public void onFailure(String msg) {
					handlerimg.sendEmptyMessage(3);
				}

				@Override
				public void onNullData(String msg) {
				}
			});
		}
	}
	/**
	 * Same as uploadImage1, but for the third slot.
	 */
	public void uploadImage3(File file) {
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file, "提交中", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					imgurl3 = json;
					handlerimg.sendEmptyMessage(0);
				}

				@Override
				public void onFailure(String msg) {
					handlerimg.sendEmptyMessage(3);
				}

				@Override
				public void onNullData(String msg) {
				}
			});
		}
	}

	private ImageView img_01;
	private ImageView img_02;
	private ImageView img_03;
	public String currImagePath;
	/**
	 * Local paths of the chosen pictures, one per slot; an empty or null value means the slot is
	 * unused.
	 */
	private String pic1url;
	private String pic2url;
	private String pic3url;
	/**
	 * Addresses returned by the uploads of the current submit. They are sent in the report and
	 * cleared by request.
	 */
	private String imgurl1;
	private String imgurl2;
	private String imgurl3;
	/**
	 * Request codes that tell the camera result apart from the album result in onActivityResult.
	 */
	private static final int REQUEST_CODE_ALBUM = 0x10001;
	private static final int REQUEST_CODE_CAMERA = 0x10002;
	public void selectImages() {
		// A new timestamped path for each menu opening, so a camera shot gets its own file. An
		// album choice replaces it in onActivityResult.
		currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
		// LinkedHashMap keeps insertion order, so the entries stay in the order they were added.
		LinkedHashMap<String, OnClickListener> menus = new LinkedHashMap<String, OnClickListener>();
		menus.put("程序相机拍照", new OnClickListener() {
			public void onClick(View v) {
				// Posting defers starting the activity until the current click handling has
				// returned.
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(ReportActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ReportActivity.this, CameraActivity.class);
						intent.putExtra("imgPath", currImagePath);
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					}
				});
			}
		});

		menus.put("相册", new OnClickListener() {
			public void onClick(View v) {
				handler.post(new Runnable() {
					public void run() {
						Intent picture = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(picture, REQUEST_CODE_ALBUM);
					}
				});
			}
		});
		SelfOptionMenuView.showMenu(this, menus, "照片来源");
	}

	/**
	 * Which slot, 1 to 3, the next picture result fills; onClick sets it. Any value other than 1
	 * or 2 falls through to slot 3.
	 */
	public int pictype = 1;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d("TAG", "resultCode:" + resultCode + "requestCode:" + requestCode);
		// Only successful results for the album, the camera or the code one above the camera are
		// handled; all others are ignored.
		if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA
				|| requestCode == REQUEST_CODE_CAMERA + 1)) {
			try {
				// For the camera, currImagePath already holds the path passed to CameraActivity.
				// For the album, the path is taken from the returned URI.
				if (requestCode == REQUEST_CODE_ALBUM) {
					Uri selectedImage = data.getData();
					L.d("NEW", selectedImage.toString());
					if (selectedImage.toString().startsWith("content")) {
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						// A content URI is resolved to a file path by reading the MediaStore DATA
						// column of the first row.
						Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						currImagePath = c.getString(columnIndex);
						c.close();
					} else if (selectedImage.toString().startsWith("file")) {
						currImagePath = selectedImage.getPath();
					}
				}
				L.d("TAG", "currImagePath:" + currImagePath);
				// The preview is decoded at 120 by 120 dp, converted to pixels for this screen.
				ImageSize imageSize = new ImageSize(DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 120));
				if (pictype == 1) {
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,
							AppUtils.image_display_options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									img_01.setImageBitmap(loadedImage);
								}
							});
					// The path is stored right away, while the preview loads asynchronously and is
					// shown in the slot's view when done.
					pic1url = currImagePath;
				} else {
					if (pictype == 2) {
						ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,
								AppUtils.image_display_options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										img_02.setImageBitmap(loadedImage);
									}
								});
						pic2url = currImagePath;
					} else {
						ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,
								AppUtils.image_display_options, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										img_03.setImageBitmap(loadedImage);
									}
								});
						pic3url = currImagePath;
					}
				}
			} catch (Error e) {
				Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each picture view sets its slot number and then opens the same source menu; other views
		// are ignored.
		switch (v.getId()) {
		case R.id.img_01:
			pictype = 1;
			selectImages();
			break;
		case R.id.img_02:
			pictype = 2;
			selectImages();
			break;
		case R.id.img_03:
			pictype = 3;
			selectImages();
			break;
		default:
			break;
		}
	}
}
