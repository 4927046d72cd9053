/*
 * Lets a logged-in user post an article: pick one of five categories, enter a title and body, and
 * attach one photo from the camera screen or the gallery. Either photo route leaves a JPEG at
 * currImagePath, which onActivityResult then shows and records in secretary_face_url. Submitting
 * runs two requests in order: the image is uploaded first, and only its success response string is
 * passed to submitData as the head field of the article post. The spinner listener keeps pid in
 * step with the chosen category, and a successful post closes the screen.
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
import android.widget.ImageView;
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
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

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
 * 投稿
 */
public class SubmissionActivity extends BaseSActivity {

    public EditText et_content;
    private EditText et_titile;

    public RelativeLayout rl_top;

    public LinearLayout ll_back;
    public TextView tv_title;

    private ImageView iv_pic1;

    private Spinner spinner;

    private Button btn_submit;

    private List<String> data_list;

    private ArrayAdapter<String> arr_adapter;
    /**
     * Category id sent as pId; the spinner listener sets it to the selected position plus one,
     * e.g. position 2 (行业动态) gives "3".
     */
    private String pid;

    /**
     * Target file for the next photo; each selectImages call makes a new one, and onActivityResult
     * reads it later, so it must keep its value until the result arrives.
     */
    public String currImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_submission);
        initUI();
        initClick();
    }

    @Override
    public void initUI() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        spinner = (Spinner) findViewById(R.id.spinner);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        et_titile = (EditText) findViewById(R.id.et_titile);
        rl_top.setBackgroundResource(R.color.navigation_color);
        tv_title.setText("投稿");

        //数据
        data_list = new ArrayList<String>();
        // Order matters: the spinner listener turns list positions into category ids by index, so
        // inserting or reordering entries changes the ids that are sent.
        data_list.add("新闻热点");
        data_list.add("政策法规");
        data_list.add("行业动态");
        data_list.add("运营管理");
        data_list.add("企业宣传");

        //适配器
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(arr_adapter);

        // Each selection rewrites pid from the position; a position outside 0..4 leaves pid as it
        // was.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                L.d("TAG", "onItemSelected:" + position);
                if (position == 0) {
                    pid = "1";
                } else if (position == 1) {
                    pid = "2";
                } else if (position == 2) {
                    pid = "3";
                } else if (position == 3) {
                    pid = "4";
                } else if (position == 4) {
                    pid = "5";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                L.d("TAG", "onNothingSelected:");
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure: a non-empty title, a title of at most 20
     * chars (String.length, so UTF-16 units), a non-empty body, then an accepted photo. Only after
     * all of them does the upload start.
     */
    public void submit() {
        if (StringUtils.isEmpty(et_titile.getText().toString())) {
            Toasts.showTips(this, 0, "标题不能为空！");
        } else if (et_titile.getText().toString().length() > 20) {
            Toasts.showTips(this, 0, "标题不能大于20个字符！");
        } else if (StringUtils.isEmpty(et_content.getText().toString())) {
            Toasts.showTips(this, 0, "内容不能为空！");
        } else if (StringUtils.isEmpty(secretary_face_url)) {
            Toasts.showTips(this, 0, "请上传投稿图片");
        } else {
            // The article itself is posted from the upload's success callback, not here, so a
            // failed upload posts nothing.
            uploadImage(new File(secretary_face_url));
        }

    }

    /**
     * Posts the article with the uploaded image reference as head. flag is fixed at "1", rundown
     * is sent empty, and addUserId comes from the user info the app context holds.
     */
    public void submitData(String url) {
        if (AppContext.getInstance().isNetworkConnected()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pId", pid);
            map.put("flag", "1");
            map.put("title", et_titile.getText().toString());
            map.put("head", url);
            map.put("rundown", "");
            map.put("addUserId", AppContext.getInstance().getUserInfo()
                    .getId());
            map.put("content", et_content.getText().toString());
            ApiClient.requestNetHandle(SubmissionActivity.this,
                    AppConfig.request_tougao, map, "提交中",
                    new ResultListener() {

                        @Override
                        public void onSuccess(String json) {
                            Toasts.showTips(SubmissionActivity.this, 0,
                                    "投稿成功!");
                            // The screen closes only on success, so after a failure toast the form
                            // is still filled in and the user can try again.
                            finish();
                        }

                        @Override
                        public void onNullData(String msg) {

                        }

                        @Override
                        public void onFailure(String msg) {
                            Toasts.showTips(SubmissionActivity.this, 0, "投稿失败!");
                        }
                    });
        } else {
            Toasts.showTips(SubmissionActivity.this, 0,
                    getResources().getString(R.string.check_network));
        }
    }

    /**
     * Sends the photo file to the upLoadImage endpoint. The raw success body is taken as the image
     * reference and handed to submitData, so the article request depends entirely on this one
     * succeeding.
     */
    public void uploadImage(File url) {
        if (AppContext.getInstance().isNetworkConnected()) {
            ApiClient.requestNetHandleImage(SubmissionActivity.this,
                    AppConfig.upLoadImage, url, "提交中",
                    new ResultListener() {

                        @Override
                        public void onSuccess(String json) {
                            submitData(json);
                        }

                        @Override
                        public void onNullData(String msg) {
                        }

                        @Override
                        public void onFailure(String msg) {
                            Toasts.showTips(SubmissionActivity.this,
                                    R.drawable.tips_error, "发布失败!");
                        }
                    });
        } else {
            Toasts.showTips(SubmissionActivity.this, 0,
                    getResources().getString(R.string.check_network));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        ll_back.setOnClickListener(this);
        iv_pic1.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_pic1:
                selectImages();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Path of the photo accepted for posting; null until onActivityResult succeeds, and submit
     * refuses to upload while it is empty.
     */
    public String secretary_face_url;

    /**
     * Builds a new timestamped cache path (the directory, the current millis, then .jpg) and shows
     * a two-entry source menu. The LinkedHashMap keeps the camera entry listed before the gallery
     * entry.
     */
    public void selectImages() {
        currImagePath = "mnt/sdcard/qsh/Cache/" + System.currentTimeMillis()
                + ".jpg";
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
        menus.put("程序相机拍照", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Starting the next activity is posted to the handler, so it runs on a later pass
                // of the main thread's message loop instead of inside the menu's click callback.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(SubmissionActivity.this, "启动相机中…", Toast.LENGTH_LONG)
                                .show();
                        Intent intent = new Intent(SubmissionActivity.this,
                                CameraActivity.class);
                        // The camera screen is told where to write, so on return the photo is
                        // already at currImagePath and no copy is needed.
                        intent.putExtra("imgPath", currImagePath);
                        SubmissionActivity.this.startActivityForResult(intent,
                                65538);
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
                        Intent picture = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The gallery returns a content URI rather than a file; onActivityResult
                        // resolves that URI and copies the file to currImagePath.
                        SubmissionActivity.this.startActivityForResult(picture,
                                65537);
                    }
                });
            }
        });
        SelfOptionMenuView.showMenu(this, menus, "照片来源");
    }

    /**
     * Created on the main thread while the activity is constructed, so runnables posted to it run
     * on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * 获得照片的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code is ignored, and the photo accepted earlier
        // stays in place.
        if (resultCode == RESULT_OK
                && (requestCode == 65537
                || requestCode == 65538 || requestCode == 65539)) {
            try {
                // Only the gallery code needs resolving. For 65538 and 65539 the file is expected
                // to be at currImagePath already.
                if (requestCode == 65537) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the MediaStore DATA column of the first row to get a file path for the
                    // picked image.
                    Cursor c = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumn[0]);
                    String returnImagePath = c.getString(columnIndex);
                    c.close();
                    // Copying into currImagePath lets both sources end at the same kind of path
                    // that the preview and the upload read.
                    BaseFileUtils.copyFile(returnImagePath, currImagePath);
                }
                iv_pic1.setImageURI(Uri.fromFile(new File(currImagePath)));

                // Set last, so if any step above throws, the photo accepted earlier remains the
                // one that submit will upload.
                secretary_face_url = currImagePath;

            } catch (java.lang.Error e) {
                Toast.makeText( this, "系统Error：" + e.getLocalizedMessage(),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText( this, "系统Exception：" + e.getLocalizedMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
