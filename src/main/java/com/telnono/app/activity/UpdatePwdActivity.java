/*
 * Resets a password by phone: the user requests an SMS code, then submits phone, code and new
 * password. Sending a code records the phone number, swaps the send button for a countdown button
 * and starts a handler loop that ticks once a second until the send button returns. requestData
 * keeps the code the server returns in the code field. submit accepts the form only when the phone
 * matches the recorded number and the typed code matches the stored one, and only then posts the
 * change. The type extra only picks the title.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 修改密码
 */
@SuppressLint("HandlerLeak")
public class UpdatePwdActivity extends BaseSActivity {

    public EditText et_username, et_verification_code, et_pwd;
    public Button btn_reg, btn_resend, btn_send_verification_code;

    public RelativeLayout rl_top;

    public LinearLayout ll_back;
    public TextView tv_title;

    /**
     * type comes from the launching intent, where 0 selects the find-password title; time is the
     * seconds left before a resend and goes back to 60 when the countdown ends.
     */
    public int type, time = 60;

    /**
     * Code returned by the code request; null until that request succeeds, and submit refuses the
     * form while it is empty.
     */
    public String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_pwd);
        // The launching intent must carry extras; a bundle without type reads as 0.
        type = getIntent().getExtras().getInt("type");
        initUI();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the countdown stops updating the buttons of a destroyed
        // screen.
        handler.removeMessages(0);
    }

    // 重发倒计时，每秒一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements and reschedules itself 1000 ms later, so the label counts 59,
            // 58 … 0. The tick that finds time at 0 resets it to 60 and brings the send button
            // back, about 60 seconds after the first tick.
            if (time > 0) {
                time--;
                handler.sendEmptyMessageDelayed(0, 1000);
                btn_resend.setText(time + "秒后重发");
            } else {
                time = 60;
                btn_resend.setVisibility(View.GONE);
                btn_send_verification_code.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void initUI() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_top.setBackgroundResource(R.color.navigation_color);
        if (type == 0) {
            tv_title.setText("找回密码");
        } else {
            tv_title.setText("修改密码");
        }
        et_username = (EditText) findViewById(R.id.et_username);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
        btn_reg = (Button) findViewById(R.id.btn_reg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        btn_send_verification_code.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    /**
     * Number the last code was sent to; submit rejects a form whose phone differs from it.
     */
    String phone;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_send_verification_code:
                if (StringUtils.isEmpty(et_username.getText().toString())) {
                    Toasts.showTips(this, R.drawable.tips_error, "请填写手机号码!");
                    return;
                }
                if (!StringUtils.isMobileNum(et_username.getText().toString())) {
                    Toasts.showTips(this, R.drawable.tips_error, "请填写正确的手机号码!");
                    return;
                }
                // Recorded when the code is requested, so a later edit of the phone field can be
                // detected in submit.
                phone = et_username.getText().toString();
                btn_send_verification_code.setVisibility(View.GONE);
                btn_resend.setVisibility(View.VISIBLE);
                // The first tick runs at once, so the label shows 59 right away.
                handler.sendEmptyMessage(0);
                requestData(et_username.getText().toString());
                break;
            case R.id.btn_reg:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks stop at the first failure: phone present and valid, code typed, a code received, same
     * phone as the one the code went to, typed code equal to the received one after trimming both,
     * then a password of 6 to 31 characters. For example, a 32-character password is refused.
     */
    public void submit() {
        String username = et_username.getText().toString();
        String verification_code = et_verification_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (StringUtils.isEmpty(username)) {
            Toasts.showTips(this, R.drawable.tips_error, "请填写手机号码!");
            return;
        }
        if (!StringUtils.isMobileNum(username)) {
            Toasts.showTips(this, R.drawable.tips_error, "请填写正确的手机号码!");
            return;
        }
        if (StringUtils.isEmpty(verification_code)) {
            Toasts.showTips(this, R.drawable.tips_error, "请填写验证码!");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            Toasts.showTips(this, R.drawable.tips_error, "验证码错误！");
            return;
        }

        if (!username.equals(phone)) {
            Toasts.showTips(this, R.drawable.tips_error, "与接受验证码的手机不一致,请检查！");
            return;
        }

        if (!verification_code.trim().equals(code.trim())) {
            Toasts.showTips(this, R.drawable.tips_error, "验证码错误！");
            return;
        }

        if (StringUtils.isEmpty(pwd)) {
            Toasts.showTips(this, R.drawable.tips_error, "请填写密码!");
            return;
        }
        if (pwd.length() < 6 || pwd.length() >= 32) {
            Toasts.showTips(this, R.drawable.tips_error, "密码必须大于5位小于32位!");
            return;
        }
        if (AppContext.getInstance().isNetworkConnected()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginName", username);
            map.put("passWord", pwd);
            // The server checks the code too, against the one it sent to this phone.
            map.put("code", verification_code.trim());

            // Sent only after every check above passes. On success the screen closes; on failure
            // the server's message is shown.
            ApiClient.requestNetHandleRegsiter(UpdatePwdActivity.this, AppConfig.request_updatepwd, map, new ResultListener() {

                @Override
                public void onSuccess(String json) {
                    L.d("TAG", json);
                    Toasts.showTips(UpdatePwdActivity.this, 0, "修改成功!");
                    finish();
                }

                @Override
                public void onNullData(String msg) {

                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(UpdatePwdActivity.this, 0, msg);
                }
            });
        } else {
            Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
        }

    }

    /**
     * Asks the server to send a code to the number and keeps the response body as code. An empty
     * body leaves any earlier code in place.
     */
    public void requestData(String phone) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);

        if (AppContext.getInstance().isNetworkConnected()) {
            ApiClient.requestNetHandle(UpdatePwdActivity.this, AppConfig.request_verification_code, map, "", new ResultListener() {

                @Override
                public void onSuccess(String json) {
                    L.d("TAG", json);
                    if (!StringUtils.isEmpty(json)) {
                        code = json;
                    }
                }

                @Override
                public void onNullData(String msg) {

                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(UpdatePwdActivity.this, 0, msg);
                }
            });
        } else {
            Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
        }

    }

}
