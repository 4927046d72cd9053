/*
 * Lets the user pick a province and then one of its regions, both in the same list. initData fills
 * the list with the province names from the string array resource. While province is still null, a
 * tap calls loadCities, which asks the server for that province's regions, swaps the list contents
 * for the returned names and remembers the province. Once province is set, a tap sends the
 * province and the tapped region as two separate broadcasts and closes the screen.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.entity.IndustryInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.Toasts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区: a province, then one of its cities; answers with the "sf" {shenfen} and "dq" {diqu}
 * broadcasts.
 */
public class CasCadeActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public ListView lv_area;
	/**
	 * The adapter is built on this exact list, so it is cleared and refilled in place rather than
	 * replaced, and each change is followed by notifyDataSetChanged.
	 */
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/** the chosen province, null while the provinces are shown */
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cascade);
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
		tv_title.setText("选择地区");
		lv_area = (ListView) findViewById(R.id.lv_area);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
		lv_area.setAdapter(adapter);
	}

	@Override
	public void initData() {
		list.addAll(Arrays.asList(getResources().getStringArray(R.array.province)));
		adapter.notifyDataSetChanged();
	}

	/**
	 * province is set only when at least one row comes back, so an empty or unparsable reply
	 * leaves the province list on screen and the next tap sends a fresh request.
	 */
	public void loadCities(final String name) {
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("regionName", name);
		ApiClient.requestNetHandle(this, AppConfig.request_diqu, map, "加载中", new ResultListener() {
			@Override
			public void onSuccess(String data) {
				List<IndustryInfo> rows = JSON.parseArray(data, IndustryInfo.class);
				if (rows != null && rows.size() > 0) {
					province = name;
					list.clear();
					for (IndustryInfo info : rows) {
						list.add(info.getName());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNullData(String msg) {
			}

			@Override
			public void onFailure(String msg) {
				Toasts.showTips(CasCadeActivity.this, R.drawable.tips_error, msg);
			}
		});
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null province means the rows are still provinces, so position picks a province
				// name; otherwise it picks a region of province.
				if (province == null) {
					loadCities(list.get(position));
				} else {
					sendBroadcast(new Intent("sf").putExtra("shenfen", province));
					sendBroadcast(new Intent("dq").putExtra("diqu", list.get(position)));
					finish();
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
