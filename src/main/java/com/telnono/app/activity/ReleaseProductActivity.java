/*
 * Lets a user fill in a product form with up to three pictures and publish it. A picture slot is
 * filled through an option menu (in-app camera or gallery), and onActivityResult stores the
 * resulting file path in the slot named by pictype. On submit, sumit checks the five text fields,
 * then either calls requestData at once or starts one upload per chosen picture. Each upload
 * callback stores the returned address and posts to handlerimg, which calls requestData once as
 * many successes as started uploads have arrived, or resets all pictures on a failure. requestData
 * posts the fields, the pid extra and the picture addresses to the publish endpoint and closes the
 * screen on success.
 */
package com.telnono.app.activity;

import android.app.Activity;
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

public class ReleaseProductActivity extends BaseSActivity{
    public RelativeLayout rl_top;
    public LinearLayout ll_back;
    public TextView tv_title;
    EditText et_cp_name,et_cp_hy,et_cp_xq,et_cp_tj,et_cp_xqin;
    ImageView iv_cp_pic1,iv_cp_pic2,iv_cp_pic3;
    private LinearLayout ll_paizhao,ll_paizhao_2,ll_paizhao_3;
    private Button btn_sumit;
    /**
     * Local file paths of the pictures chosen for slots 1 to 3. An empty or null path means the
     * slot has no picture, and handlerimg clears all three after a failed upload.
     */
    private String pic1url,pic2url,pic3url;
    /**
     * Target file for the next picture: set fresh in selectImages, written by the camera or copied
     * from the gallery, then stored into a slot by onActivityResult.
     */
    public String currImagePath;
    /**
     * Slot that the next picture result fills, set by the click on the matching area; any value
     * other than 1 or 2 fills slot 3.
     */
    public int pictype = 1;
    /**
     * Form values read in sumit and sent later by requestData, which may run only after the
     * uploads finish.
     */
    String name ="",hangye ="",xuqiu = "",tiaojian = "",desc = "";
    /**
     * sum1 counts image uploads started and sum2 counts the success messages handled. handlerimg submits
     * the form only when the two are equal.
     */
    public int sum1 = 0,sum2 = 0;

    /**
     * imgurl1 to imgurl3 hold the addresses returned by the upload calls; pid is the intent extra
     * sent to the server as pId.
     */
    private String imgurl1, imgurl2, imgurl3, pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incules_product);
        Bundle bundle = getIntent().getExtras();
        // pid is read from the launching intent's extras and passed unchanged into every publish
        // request.
        pid = bundle.getString("pid");
        L.d("TAG", "ReleaseProductActivity:" + pid);
        initUI();
        initClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_sumit:
                sumit();
                break;
            case R.id.ll_paizhao:
                pictype = 1;
                selectImages();
                break;
            case R.id.ll_paizhao_2:
                pictype = 2;
                selectImages();
                break;
            case R.id.ll_paizhao_3:
                pictype = 3;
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
        tv_title.setText("发布产品");

        et_cp_name = (EditText) findViewById(R.id.et_cp_name);
        et_cp_hy = (EditText) findViewById(R.id.et_cp_hy);
        et_cp_xq = (EditText) findViewById(R.id.et_cp_xq);
        et_cp_tj = (EditText) findViewById(R.id.et_cp_tj);
        et_cp_xqin = (EditText) findViewById(R.id.et_cp_xqin);
        iv_cp_pic1 = (ImageView) findViewById(R.id.iv_cp_pic1);
        iv_cp_pic2 = (ImageView) findViewById(R.id.iv_cp_pic2);
        iv_cp_pic3 = (ImageView) findViewById(R.id.iv_cp_pic3);
        ll_paizhao = (LinearLayout) findViewById(R.id.ll_paizhao);
        ll_paizhao_2 = (LinearLayout) findViewById(R.id.ll_paizhao_2);
        ll_paizhao_3 = (LinearLayout) findViewById(R.id.ll_paizhao_3);
        btn_sumit = (Button) findViewById(R.id.btn_sumit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        ll_back.setOnClickListener(this);
        ll_paizhao.setOnClickListener(this);
        ll_paizhao_2.setOnClickListener(this);
        ll_paizhao_3.setOnClickListener(this);
        btn_sumit.setOnClickListener(this);
    }

    public void sumit() {
        name = et_cp_name.getText().toString();
        hangye = et_cp_hy.getText().toString();
        xuqiu = et_cp_xq.getText().toString();
        tiaojian = et_cp_tj.getText().toString();
        desc = et_cp_xqin.getText().toString();

        // Fields are checked in form order; the first empty one shows its tip and nothing is sent.
        if (StringUtils.isEmpty(name)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入产品名称!");
        } else if (StringUtils.isEmpty(hangye)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入行业!");
        } else if (StringUtils.isEmpty(xuqiu)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入需求!");
        } else if (StringUtils.isEmpty(tiaojian)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入条件!");
        } else if (StringUtils.isEmpty(desc)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入描述!");
        } else {

            if (AppContext.getInstance().isNetworkConnected()) {
                // Each submit starts afresh: counts and picture addresses left by an earlier, failed
                // submit (late replies included) are dropped.
                sum1 = 0;
                sum2 = 0;
                imgurl1 = null;
                imgurl2 = null;
                imgurl3 = null;
                // With no pictures the form goes out at once; otherwise it waits for handlerimg to
                // see every upload succeed. Example: pictures in slots 1 and 3 start two uploads,
                // so sum1 is 2 and the form is sent on the second success.
                if(StringUtils.isEmpty(pic1url)&&StringUtils.isEmpty(pic2url)&&StringUtils.isEmpty(pic3url)){
                    requestData();
                }else{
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
                Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
            }

        }

    }

    public void requestData() {
        if (AppContext.getInstance().isNetworkConnected()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("memberId", AppContext.getInstance().getUserInfo().getId());
            map.put("pId", pid);
            map.put("flag", String.valueOf(2));
            map.put("name", name);
            map.put("hangy", hangye);
            map.put("xuq", xuqiu);
            map.put("tiaoj", tiaojian);
            map.put("content", desc);
            // A slot with no picture puts null here, since imgurl fields are cleared at the start
            // of each submit.
            map.put("img1", imgurl1);
            map.put("img2", imgurl2);
            map.put("img3", imgurl3);
            ApiClient.requestNetHandle(this, AppConfig.request_fabu, map, "发布中", new ResultListener() {
                @Override
                public void onSuccess(String resultMsg) {
                    Toasts.showTips(ReleaseProductActivity.this, 0, "发布成功！");
                    finish();
                }

                @Override
                public void onNullData(String resultMsg) {
                }

                @Override
                public void onFailure(String errMsg) {
                    Toasts.showTips(ReleaseProductActivity.this, 0, errMsg);
                }
            });

        } else {
            Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
        }
    }

    public void uploadImage1(File f) {
        if (AppContext.getInstance().isNetworkConnected()) {
            // Counted before the request starts; because sumit starts all uploads within one
            // main-thread call, sum1 already holds the full total when handlerimg handles the
            // first message.
            sum1++;
            ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, f, "发布中", new ResultListener() {

                @Override
                public void onSuccess(String resultMsg) {
                    // The address is stored before the message is posted, so requestData finds it
                    // filled when the last success triggers the send.
                    imgurl1 = resultMsg;

                    handlerimg.sendEmptyMessage(0);

                }

                // An empty-data reply posts no message, so the count never completes and the form
                // is not sent.
                @Override
                public void onNullData(String resultMsg) {
                }

                @Override
                public void onFailure(String errMsg) {
                    // Message 3 makes handlerimg drop every picture and reset both counts.
                    handlerimg.sendEmptyMessage(3);
                }
            });

        } else {
            Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
        }
    }

    public void uploadImage2(File f) {
        if (AppContext.getInstance().isNetworkConnected()) {
            // Same flow as uploadImage1, filling imgurl2 instead.
            sum1++;
            ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, f, "发布中", new ResultListener() {

                @Override
                public void onSuccess(String resultMsg) {
                    imgurl2 = resultMsg;
                    handlerimg.sendEmptyMessage(0);

                }

                @Override
                public void onNullData(String resultMsg) {
                }

                @Override
                public void onFailure(String errMsg) {
                    handlerimg.sendEmptyMessage(3);
                }
            });

        } else {
            Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
        }
    }

    public void uploadImage3(File f) {
        if (AppContext.getInstance().isNetworkConnected()) {
            // Same flow as uploadImage1, filling imgurl3 instead.
            sum1++;
            ApiClient.requestNetHandleImage(this, AppConfig.upLoadImage, f, "发布中", new ResultListener() {

                @Override
                public void onSuccess(String resultMsg) {
                    imgurl3 = resultMsg;
                    handlerimg.sendEmptyMessage(0);
                }

                @Override
                public void onNullData(String resultMsg) {
                }

                @Override
                public void onFailure(String errMsg) {
                    handlerimg.sendEmptyMessage(3);
                }
            });

        } else {
            Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
        }
    }


    public void selectImages() {
        // A new timestamped name for each selection keeps each slot's file separate from the
        // others.
        currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis() + ".jpg";
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
        menus.put("程序相机拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the launch until the menu's click handling has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReleaseProductActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ReleaseProductActivity.this, CameraActivity.class);
                        intent.putExtra("imgPath", currImagePath);
                        // The camera screen gets currImagePath as imgPath and writes the photo
                        // there, so onActivityResult goes straight to the slot assignment for this
                        // request code.
                        startActivityForResult(intent, 65538);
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

                        Intent picture = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Gallery picks use this request code, which onActivityResult resolves to
                        // a file path and copies into currImagePath.
                        startActivityForResult(picture, 65537);
                    }
                });
            }
        });
        SelfOptionMenuView.showMenu(this, menus, "照片来源");
    }

    // Collects image upload results; once every started upload has succeeded, submits the form
    Handler handlerimg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any failed upload clears all three pictures, their thumbnails and the counts, so the
            // user must pick pictures again before submitting.
            if (msg.what == 3) {
                L.d("TAG", "发布失败！");
                sum1 = 0;
                sum2 = 0;
                Toasts.showTips(ReleaseProductActivity.this, 0, "发布失败！");
                pic1url = "";
                pic2url = "";
                pic3url = "";
                iv_cp_pic1.setImageResource(R.drawable.img_xiangji);
                iv_cp_pic2.setImageResource(R.drawable.img_xiangji);
                iv_cp_pic3.setImageResource(R.drawable.img_xiangji);
            } else {
                L.d("TAG", "sum1:" + sum1 + "sum2:" + sum2);
                // sum2 is incremented only for success messages, because && skips ++sum2
                // otherwise. Example: three uploads give sum1 = 3; successes bring sum2 to 1, 2, 3
                // and only the third calls requestData.
                if (msg.what == 0 && sum1 == ++sum2) {
                    L.d("TAG", "上传到我们的服务器");
                    requestData();
                }
            }

        }
    };

    /**
     * Main-thread handler used only to post the camera and gallery launches.
     */
    Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every slot unchanged.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 65537 || requestCode == 65538 || requestCode == 65539) {
                try {

                    if (requestCode == 65537) {
                        // The picked content URI is turned into a file path through the MediaStore
                        // DATA column of its first row, then copied so the slot holds its own file
                        // under currImagePath.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumn[0]);
                        String returnImagePath = c.getString(columnIndex);
                        c.close();
                        BaseFileUtils.copyFile(returnImagePath, currImagePath);
                    }

                    // The slot is updated only after any copy has succeeded; an exception before
                    // this point leaves the slot as it was.
                    if (pictype == 1) {
                        iv_cp_pic1.setImageURI(Uri.fromFile(new File(currImagePath)));
                        pic1url = currImagePath;
                    } else if (pictype == 2) {
                        iv_cp_pic2.setImageURI(Uri.fromFile(new File(currImagePath)));
                        pic2url = currImagePath;
                    } else {
                        iv_cp_pic3.setImageURI(Uri.fromFile(new File(currImagePath)));
                        pic3url = currImagePath;
                    }

                } catch (java.lang.Error err) {
                    // Errors as well as exceptions are caught and reported as a toast instead of
                    // ending the activity.
                    Toast.makeText(ReleaseProductActivity.this, "系统Error：" + err.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(ReleaseProductActivity.this, "系统Exception：" + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
    }
}
