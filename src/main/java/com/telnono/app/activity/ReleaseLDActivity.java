/*
 * Posts a titled discussion entry. submit requires a non-empty title and viewpoint, then sends
 * them to the same publish endpoint as the party form, along with the logged-in member id, the pid
 * from the launching intent and flag 2. Success closes the screen, while a failure shows the
 * server's message and keeps the input.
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
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class ReleaseLDActivity extends BaseSActivity {

	public LinearLayout ll_back;
	public Button btn_sumit;
	public RelativeLayout rl_top;
	public TextView tv_title;
	public EditText et_ld_content, et_ld_name;
	public String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incues_lundao);
		// pid is read from the launching intent's extras and sent unchanged as pId. The intent
		// must include extras.
		pid = getIntent().getExtras().getString("pid");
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
		et_ld_name = (EditText) findViewById(R.id.et_ld_name);
		et_ld_content = (EditText) findViewById(R.id.et_ld_content);
		btn_sumit = (Button) findViewById(R.id.btn_sumit);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布论道");
	}

	public void submit() {
		String name = et_ld_name.getText().toString();
		String content = et_ld_content.getText().toString();
		// The else-if chain makes the checks exclusive without early returns: title first, then
		// content, and only then the network test.
		if (StringUtils.isEmpty(name)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入标题!");
		} else if (StringUtils.isEmpty(content)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入观点!");
		} else if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", AppContext.getInstance().getUserInfo()
					.getId());
			map.put("pId", pid);
			// flag is fixed at "2", as in the party form that posts to the same endpoint. Only
			// name and content are sent as fields here.
			map.put("flag", String.valueOf(2));
			map.put("name", name);
			map.put("content", content);
			ApiClient.requestNetHandle(this, AppConfig.request_fabu, map, "发布中",
					new ResultListener() {

						@Override
						public void onSuccess(String json) {
							Toasts.showTips(ReleaseLDActivity.this, 0, "发布成功！");
							// finish runs only after success. onNullData is empty, so that
							// callback leaves the screen open with no tip.
							finish();

						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(ReleaseLDActivity.this, 0, msg);
						}

					});
		} else {
			Toasts.showTips(this, R.drawable.tips_error, getResources()
					.getString(R.string.check_network));
		}

	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		btn_sumit.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

}
