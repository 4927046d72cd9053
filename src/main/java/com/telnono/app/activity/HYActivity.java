/*
 * Loads the industry list from the server and lets the user pick one; the tag extra decides what a
 * pick does. With tag 0 the industry's name and id go out in the hy broadcast and the screen
 * closes. Any other tag opens UserActivity for that industry and keeps this list open. Fetched
 * rows are added to the list that HYAdapter was built on, so the adapter is notified after each
 * successful reply.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.adpater.HYAdapter;
import com.telnono.app.entity.IndustryInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行业: tag 0 answers the chosen industry with the "hy" broadcast; tag 1 lists its users.
 */
public class HYActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public ListView lv_hy;
	private int tag;
	private List<IndustryInfo> list = new ArrayList<IndustryInfo>();
	private HYAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hy);
		// Read before initClick because the click handler branches on it; a missing extra gives 0,
		// and MainActivity passes 1.
		tag = getIntent().getIntExtra("tag", 0);
		this.initUI();
		this.initData();
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("选择行业");
		lv_hy = (ListView) findViewById(R.id.lv_hy);
		adapter = new HYAdapter(this, list);
		lv_hy.setAdapter(adapter);
	}

	@Override
	public void initData() {
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		ApiClient.requestNetHandle(this, AppConfig.request_hangye, new HashMap<String, String>(), "加载中",
				new ResultListener() {
					@Override
					public void onSuccess(String data) {
						List<IndustryInfo> rows = JSON.parseArray(data, IndustryInfo.class);
						// A null parse result is skipped, so the list stays empty instead of
						// failing. Rows are appended rather than replaced; initData runs once per
						// onCreate.
						if (rows != null) {
							list.addAll(rows);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onNullData(String msg) {
					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(HYActivity.this, R.drawable.tips_error, msg);
					}
				});
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		lv_hy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IndustryInfo info = list.get(position);
				if (tag == 0) {
					sendBroadcast(new Intent("hy").putExtra("hangye", info.getName()).putExtra("hangyeId",
							info.getId()));
					finish();
				} else {
					startActivity(new Intent(HYActivity.this, UserActivity.class).putExtra("name", info.getName())
							.putExtra("hangyeId", info.getId()));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
