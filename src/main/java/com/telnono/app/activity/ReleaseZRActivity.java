/*
 * Publishes a transfer or lease listing with up to three photos. The "type" extra picks the title,
 * and pictype and currImagePath carry the chosen slot and file path from selectImages to
 * onActivityResult. Submit validates five text fields, then uploads each chosen photo separately.
 * The listing is posted only after every upload has reported success through handlerimg. A single
 * upload failure abandons that submit and clears all chosen photos.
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

/**
 * 发布转让/租赁
 *
 */
public class ReleaseZRActivity extends BaseSActivity {
	
	EditText et_zrzn_name;
	EditText et_zrzn_hy;
	EditText et_zrzn_price;
	EditText et_zrzn_tj;
	EditText et_zrzn_desc;
	private Button btn_sumit;
	
	private LinearLayout ll_zrzn_paizhao;
	private LinearLayout ll_zrzn_paizhao_2;
	private LinearLayout ll_zrzn_paizhao_3;
	
	public LinearLayout ll_back;
	public RelativeLayout rl_top;
	public TextView tv_title;
	
	ImageView iv_zrzn_pic1;
	ImageView iv_zrzn_pic2;
	ImageView iv_zrzn_pic3;
    
    /**
     * Server replies from the photo uploads, sent as img1 to img3; a slot with no photo keeps
     * null.
     */
    private String imgurl1;
    private String imgurl2;
    private String imgurl3;
    
    /**
     * Local paths of the chosen photos, set in onActivityResult. Null or empty means the slot has
     * no photo and is skipped at upload.
     */
    private String pic1url;
    private String pic2url;
    private String pic3url;
    
    /**
     * Only the exact value 转让 gives the transfer title; any other value gives the lease title.
     */
    public String type = ""; //转让，租赁
    
    /**
     * Set by the slot click before selectImages and read later in onActivityResult: 1 is the first
     * slot, 2 the second, and any other value the third.
     */
    public int pictype = 1;
    
    /**
     * Regenerated on every selectImages call, so each chosen photo gets its own file and an
     * earlier slot's path is not overwritten.
     */
    public String currImagePath;
	
	String name = "";
	String hangye = "";
	String jiage = "";
	String tiaojian = "";
	String desc = "";

	public String pid;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incules_zhuanrang);
		
		type = this.getIntent().getExtras().getString("type");
		pid = this.getIntent().getExtras().getString("pid");
		
		L.d("TAG", "ReleaseZRActivity:" + pid);
		
		initUI();
    	initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		if(type.equals("转让")){
			tv_title.setText("发布转让");
		}else{
			tv_title.setText("发布租赁");
		}
		
		et_zrzn_name = (EditText) findViewById(R.id.et_zrzn_name);
		et_zrzn_hy = (EditText) findViewById(R.id.et_zrzn_hy);
		et_zrzn_price = (EditText) findViewById(R.id.et_zrzn_price);
		et_zrzn_tj = (EditText) findViewById(R.id.et_zrzn_tj);
		et_zrzn_desc = (EditText) findViewById(R.id.et_zrzn_desc);
		
		iv_zrzn_pic1 = (ImageView) findViewById(R.id.iv_zrzn_pic1);
		iv_zrzn_pic2 = (ImageView) findViewById(R.id.iv_zrzn_pic2);
		iv_zrzn_pic3 = (ImageView) findViewById(R.id.iv_zrzn_pic3);
		ll_zrzn_paizhao = (LinearLayout) findViewById(R.id.ll_zrzn_paizhao);
		ll_zrzn_paizhao_2 = (LinearLayout) findViewById(R.id.ll_zrzn_paizhao_2);
		ll_zrzn_paizhao_3 = (LinearLayout) findViewById(R.id.ll_zrzn_paizhao_3);
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_sumit:
			submit();
			break;
		case R.id.ll_zrzn_paizhao:
			// The slot must be recorded before the picker opens, because the result comes back
			// later in onActivityResult with no slot information.
			pictype = 1;
			selectImages();
			break;
		case R.id.ll_zrzn_paizhao_2:
			pictype = 2;
			selectImages();
			break;
		case R.id.ll_zrzn_paizhao_3:
			pictype = 3;
			selectImages();
			break;
		default:
			break;
		}
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_sumit.setOnClickListener(this);
		ll_zrzn_paizhao.setOnClickListener(this);
		ll_zrzn_paizhao_2.setOnClickListener(this);
		ll_zrzn_paizhao_3.setOnClickListener(this);
	}


	public void submit(){
		name = et_zrzn_name.getText().toString();
		hangye = et_zrzn_hy.getText().toString();
		jiage = et_zrzn_price.getText().toString();
		tiaojian = et_zrzn_tj.getText().toString();
		desc = et_zrzn_desc.getText().toString();
		
		if (StringUtils.isEmpty(name)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入名称!");
		} else if (StringUtils.isEmpty(hangye)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入行业!");
		} else if (StringUtils.isEmpty(jiage)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入价格!");
		} else if (StringUtils.isEmpty(tiaojian)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入条件!");
		} else if (StringUtils.isEmpty(desc)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入描述!");
		} else  if (AppContext.getInstance().isNetworkConnected()) {
			// Each submit starts afresh: counts and picture addresses left by an earlier, failed
			// submit (late replies included) are dropped.
			sum1 = 0;
			sum2 = 0;
			imgurl1 = null;
			imgurl2 = null;
			imgurl3 = null;
			// Example: if only the second photo is chosen, one upload starts (sum1 = 1), and its
			// success alone triggers publishing with img1 and img3 still null.
			if(StringUtils.isEmpty(pic1url)&&StringUtils.isEmpty(pic2url)&&StringUtils.isEmpty(pic3url)){
				requestData();
			}else{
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
		}else {
			Toasts.showTips(this, R.drawable.tips_error, getResources()
					.getString(R.string.check_network));
		}
	}
	
	
	/**
	 * Reached either directly from submit when there are no photos, or from handlerimg once all
	 * uploads have succeeded.
	 */
	public void requestData() {
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("memberId", AppContext.getInstance().getUserInfo()
					.getId());
			params.put("pId", pid);
			params.put("flag", String.valueOf(2));
			params.put("name", name);
			params.put("hangy", hangye);
			params.put("price", jiage);
			params.put("tiaoj", tiaojian);
			params.put("content", desc);
            params.put("img1", imgurl1);
            params.put("img2", imgurl2);
            params.put("img3", imgurl3);
			ApiClient.requestNetHandle(this, AppConfig.request_fabu, params,
					"发布中", new ResultListener() {

						@Override
						public void onSuccess(String resultStr) {
							Toasts.showTips(ReleaseZRActivity.this, 0, "发布成功！");
							ReleaseZRActivity.this.finish();					
						}

						@Override
						public void onNullData(String msg) {
							
						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseZRActivity.this, 0, msg);
						}
					});
		} else {
			Toasts.showTips(this, R.drawable.tips_error, getResources()
					.getString(R.string.check_network));
		}
	}

    
    // sum1: uploads started, sum2: success messages handled
    public int sum1 = 0;
    /**
     * Counted on the main thread, so all sum1 increments from submit finish before handlerimg
     * handles any message. Example: two photos give sum1 = 2; the first success makes sum2 = 1,
     * and only the second (sum2 = 2) publishes. Each submit and the failure path reset them.
     */
    public int sum2 = 0;

    
    public void uploadImage1(File file){
		if (AppContext.getInstance().isNetworkConnected()) {
			// The count goes up before the request is sent, so it already includes this upload
			// when any reply arrives.
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"发布中", new ResultListener() {

						@Override
						public void onSuccess(String resultStr) {
							// The returned string is kept as the picture address before signalling
							// 0, so requestData sees it when the last success publishes.
							imgurl1 = resultStr;
							handlerimg.sendEmptyMessage(0);
						}

						@Override
						public void onFailure(String msg) {
							// A failure signals 3, which resets the counts to zero. A later
							// success from the same batch then finds sum1 at 0 and cannot publish.
							handlerimg.sendEmptyMessage(3);
						}

						@Override
						public void onNullData(String msg) {
							
						}
					});
		} else {
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
    }
    
    /**
     * Same flow as uploadImage1, but it fills imgurl2; all three uploads share the counts and
     * handlerimg.
     */
    public void uploadImage2(File file){
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"发布中", new ResultListener() {

						@Override
						public void onSuccess(String resultStr) {
							imgurl2 = resultStr;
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
		} else {
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
    }
    
    /**
     * Same flow as uploadImage1, but it fills imgurl3.
     */
    public void uploadImage3(File file){
		if (AppContext.getInstance().isNetworkConnected()) {
			sum1++;
			ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, file,
					"发布中", new ResultListener() {

						@Override
						public void onSuccess(String resultStr) {
							imgurl3 = resultStr;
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
		} else {
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
    }
	
	// 图片上传结果：全部上传完成后发布，失败则清空已选图片
    Handler handlerimg = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);    
            if(msg.what == 3){
				L.d("TAG","发布失败！");
				sum1 = 0;
				sum2 = 0;
				
				Toasts.showTips(ReleaseZRActivity.this, 0, "发布失败！");
				// Clearing the paths and showing the camera placeholder again forces the user to
				// pick every photo anew before retrying.
				pic1url = "";
				pic2url = "";
				pic3url = "";
				iv_zrzn_pic1.setImageResource(R.drawable.img_xiangji);
				iv_zrzn_pic2.setImageResource(R.drawable.img_xiangji);
				iv_zrzn_pic3.setImageResource(R.drawable.img_xiangji);
            }else{
            	L.d("TAG", "sum1:" + sum1+ "sum2:" + sum2);
                // sum2 rises on every success message, and only the message that makes it equal to
                // the number started publishes; earlier successes just log.
                if(msg.what == 0 && sum1 == ++sum2){
        			L.d("TAG","上传到我们的服务器");
        			requestData();
                }    
            }
        }
    };
    
    /**
     * Used only to post the menu actions as later tasks on the thread that created the activity.
     */
    Handler handler = new Handler();
    
    /**
     * 弹出选择图片来源的菜单
     */
    public void selectImages() {
        // The millisecond timestamp in the name gives each selection a new file.
        currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
        menus.put("程序相机拍照", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	
            	handler.post(new Runnable() {

                    @Override
                    public void run() {
                    	Toast.makeText(ReleaseZRActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
                    	Intent intent = new Intent(ReleaseZRActivity.this, CameraActivity.class);
                        intent.putExtra("imgPath", currImagePath);
                        // The camera screen is given currImagePath as imgPath; its result is read
                        // from that path without any copy.
                        startActivityForResult(intent, 65538);
                    }

                });
            	
            }
        });

        menus.put("相册", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	
            	handler.post(new Runnable() {

                    @Override
                    public void run() {
                    	Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The gallery result comes back under this request code and is copied into
                        // currImagePath in onActivityResult.
                        startActivityForResult(intent, 65537);
                    }

                });
            }
        });

        SelfOptionMenuView.showMenu(this, menus, "照片来源");

    }
    
    
    /**
     * 接收返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing: the slot image and its path stay as they
        // were.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 65537) {//来自相册
                    // The gallery returns a content Uri. Its DATA column gives a file path, which
                    // is copied to currImagePath so that every source ends up in the same place.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumn[0]);
                    String returnImagePath = c.getString(columnIndex);
                    c.close();
                    BaseFileUtils.copyFile(returnImagePath, currImagePath);
                }

                if (requestCode == 65537 ||
                        requestCode == 65538 ||
                        requestCode == 65539) {
                    // The slot shows the picture from the local file, and the same path is stored
                    // for upload at submit.
                    if(pictype == 1){
                        iv_zrzn_pic1.setImageURI(Uri.fromFile(new File(currImagePath)));
                        pic1url = currImagePath;
                    }else if(pictype == 2){
                        iv_zrzn_pic2.setImageURI(Uri.fromFile(new File(currImagePath)));
                        pic2url = currImagePath;
                    }else{
                        iv_zrzn_pic3.setImageURI(Uri.fromFile(new File(currImagePath)));
                        pic3url = currImagePath;
                    }
                }
            } catch (Error e) {
                // Errors and exceptions only show a toast. If one is thrown before the path is
                // stored, the slot keeps its earlier photo.
                Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(this, "系统Exception：" + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
