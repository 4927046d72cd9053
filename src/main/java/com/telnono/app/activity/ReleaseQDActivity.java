/*
 * Lets a user publish a channel entry made of five text fields. onCreate reads the pid extra and
 * wires the back and submit buttons. submit checks the fields in order and calls requestData,
 * which checks the network, posts the fields with pid to the same publish endpoint the product
 * form uses, and closes the screen on success or shows the error message on failure. The request
 * carries the same keys as the product form except the three picture addresses.
 */
package com.telnono.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class ReleaseQDActivity extends BaseSActivity{
    public RelativeLayout rl_top;
    public LinearLayout ll_back;
    public TextView tv_title;
    EditText et_qd_name,et_qd_hy,et_qd_xuqiu,et_qd_tj,et_qd_desc;
    private Button btn_sumit;
    /**
     * Taken from the launching intent's extras and sent unchanged as pId.
     */
    public String pid;
    /**
     * Filled by submit just before requestData reads them.
     */
    String name ="",hangye ="",xuqiu = "",tiaojian = "",desc = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incules_channel);
        Bundle bundle =  getIntent().getExtras();
        // A missing extras bundle is not checked here before getString is called.
        pid = bundle.getString("pid");
        L.d("TAG","ReleaseQDActivity:"+pid);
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
                submit();
                break;
            default:
                break;
        }
    }

    public void submit() {
        name = et_qd_name.getText().toString();
        hangye = et_qd_hy.getText().toString();
        xuqiu = et_qd_xuqiu.getText().toString();
        tiaojian = et_qd_tj.getText().toString();
        desc = et_qd_desc.getText().toString();

        // The first empty field shows its tip and stops the submit; no request is made until all
        // five are filled.
        if (StringUtils.isEmpty(name)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入名称!");
        } else if (StringUtils.isEmpty(hangye)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入行业!");
        } else if (StringUtils.isEmpty(xuqiu)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入需求!");
        } else if (StringUtils.isEmpty(tiaojian)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入条件!");
        } else if (StringUtils.isEmpty(desc)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入描述!");
        } else {
            requestData();
        }

    }

    public void requestData() {
        // The network is checked only here, after validation, so an offline user sees field tips
        // first.
        if(AppContext.getInstance().isNetworkConnected()){
            Map<String, String> map = new HashMap<String, String>();
            map.put("memberId", AppContext.getInstance().getUserInfo().getId());
            map.put("pId",pid);
            map.put("flag",String.valueOf(2));
            map.put("name",name);
            map.put("hangy",hangye);
            map.put("xuq", xuqiu);
            map.put("tiaoj", tiaojian);
            map.put("content", desc);
            ApiClient.requestNetHandle(this, AppConfig.request_fabu, map, "发布中", new ResultListener() {
                @Override
                public void onSuccess(String resultMsg) {
                    Toasts.showTips(ReleaseQDActivity.this,0,"发布成功！");
                    // Success closes the screen; failure keeps it open with the server's message
                    // so the form can be sent again.
                    finish();
                }

                @Override
                public void onNullData(String resultMsg) {
                }

                @Override
                public void onFailure(String errMsg) {
                    Toasts.showTips(ReleaseQDActivity.this,0,errMsg);
                }
            });

        }else {
            Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
        }
    }

    @Override
    public void initUI() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_top.setBackgroundResource(R.color.navigation_color);
        tv_title.setText("发布渠道");

        et_qd_name = (EditText) findViewById(R.id.et_qd_name);
        et_qd_hy = (EditText) findViewById(R.id.et_qd_hy);
        et_qd_xuqiu = (EditText) findViewById(R.id.et_qd_xuqiu);
        et_qd_tj = (EditText) findViewById(R.id.et_qd_tj);
        et_qd_desc = (EditText) findViewById(R.id.et_qd_desc);
        btn_sumit = (Button) findViewById(R.id.btn_sumit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        ll_back.setOnClickListener(this);
        btn_sumit.setOnClickListener(this);
    }
}
