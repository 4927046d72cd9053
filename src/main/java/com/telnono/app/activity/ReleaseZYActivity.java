/*
 * Screen where a member posts a resource: four text fields are read, checked for blanks and sent
 * as a form to the server. onCreate reads the parent id from the launching intent's extras, binds
 * the views and wires the back and submit controls to onClick. Submit runs submit(), which stops
 * at the first empty field with an error tip, or else calls requestData. The four fields copied
 * into name, hangye, tiaojian and desc are the values requestData sends.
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

public class ReleaseZYActivity  extends BaseSActivity{

	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	EditText et_zy_name;
	EditText et_zy_hy;
	EditText et_zy_tj;
	EditText et_zy_desc;
	private Button btn_sumit;
	public String pid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incules_resources);
		Bundle bun=this.getIntent().getExtras();
		// The intent must carry extras; with none, bun is null and this line throws.
		pid=bun.getString("pid");
		L.d("TAG","ReleaseZYActivity:"+pid);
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

	@Override
	public void initUI() {
		rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布资源");
		et_zy_name=(EditText) findViewById(R.id.et_zy_name);
		et_zy_hy=(EditText) findViewById(R.id.et_zy_hy);
		et_zy_tj=(EditText) findViewById(R.id.et_zy_tj);
		et_zy_desc=(EditText) findViewById(R.id.et_zy_desc);
		btn_sumit=(Button) findViewById(R.id.btn_sumit);
	}
	
	/**
	 * submit fills these just before requestData reads them, so a request always sends the text as
	 * it was at the moment of pressing submit.
	 */
	String name="";
	String hangye="";
	String tiaojian="";
	String desc="";
	public void submit(){
		name=et_zy_name.getText().toString();
		hangye=et_zy_hy.getText().toString();
		tiaojian=et_zy_tj.getText().toString();
		desc=et_zy_desc.getText().toString();
		// Checks run in field order and only the first empty one is reported, e.g. a blank name
		// plus a blank desc shows only the name tip.
		if(StringUtils.isEmpty(name)){
			Toasts.showTips(ReleaseZYActivity.this,R.drawable.tips_error,"请输入名称!");
		}else if(StringUtils.isEmpty(hangye)){
			Toasts.showTips(ReleaseZYActivity.this,R.drawable.tips_error,"请输入行业!");
		}else if(StringUtils.isEmpty(tiaojian)){
			Toasts.showTips(ReleaseZYActivity.this,R.drawable.tips_error,"请输入条件!");
		}else if(StringUtils.isEmpty(desc)){
			Toasts.showTips(ReleaseZYActivity.this,R.drawable.tips_error,"请输入描述!");
		}else{
			requestData();
		}
	}
	
	public void requestData() {
		// With no network no request is built; only the check_network tip is shown and the screen
		// stays open.
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> params = new HashMap<String, String>();
			// Relies on getUserInfo returning a user here; a null user would throw before any
			// request is made.
			params.put("memberId",
					AppContext.getInstance().getUserInfo().getId());
			params.put("pId", pid);
			// The flag travels as the string "2", since every map value is a String.
			params.put("flag", String.valueOf(2));
			params.put("name", name);
			params.put("hangy", hangye);
			params.put("tiaoj", tiaojian);
			params.put("content", desc);
			ApiClient.requestNetHandle(this, AppConfig.request_fabu, params,
					"发布中",new ResultListener() {
						@Override
						public void onSuccess(String json) {
							 
							// The tip is shown and then the screen closes at once, returning to
							// the caller.
							Toasts.showTips(ReleaseZYActivity.this,0,"发布成功！");
								finish();
						}
						@Override
						public void onNullData(String errorNo) {
						}
						@Override
						public void onFailure(String strMsg) {
							// The failure message from the request layer is shown as it is,
							// without the error icon.
							Toasts.showTips(ReleaseZYActivity.this,0,strMsg);
						}
					});
		} else {
			Toasts.showTips(ReleaseZYActivity.this,
					R.drawable.tips_error,
					getResources()
							.getString(
									R.string.check_network));
		}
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
