/*
 * A group search screen. The search button posts the typed name, page 1 and the flag taken from
 * the launching intent to the group endpoint. It then refills two parallel lists, the GroupInfo
 * rows and their names, and tells the adapter to redraw. The ListView shows only the names, so a
 * tapped row's position indexes back into groups to build the EMGroupInfo handed to
 * GroupSimpleDetailActivity together with the current user's level.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chatuidemo.activity.GroupSimpleDetailActivity;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.entity.GroupInfo;
import com.telnono.app.entity.GroupListInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索群组: the groups whose name holds the keyword (extra type is sent as the flag).
 */
public class SoSoGroupActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public EditText et_name;
	public Button btn_search;
	public ListView lv_group;
	/**
	 * This is read once in onCreate from the string extra "type" and sent unchanged as the flag
	 * parameter; it is null when the launcher gave no such extra.
	 */
	private String type;
	/**
	 * groups and names keep the same length and order, because onSuccess clears and fills them
	 * together; the item click relies on this to map a row position to its group.
	 */
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_soso_group);
		type = getIntent().getStringExtra("type");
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
		tv_title.setText("搜索群组");
		et_name = (EditText) findViewById(R.id.et_name);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv_group = (ListView) findViewById(R.id.lv_group);
		// The adapter works on the names list itself, so clearing and adding to that list shows up
		// after notifyDataSetChanged without creating a new adapter.
		adapter = new ArrayAdapter<String>(this, R.layout.row_group, R.id.name, names);
		lv_group.setAdapter(adapter);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row's index in names, which is the same index in groups.
				EMGroupInfo groupInfo = new EMGroupInfo(groups.get(position).getGroupId(),
						groups.get(position).getGroupName());
				startActivity(new Intent(SoSoGroupActivity.this, GroupSimpleDetailActivity.class)
						.putExtra("groupinfo", groupInfo)
						.putExtra("level", AppContext.getInstance().getUserInfo().getLevel()));
			}
		});
	}

	public void search(String name) {
		if (StringUtils.isEmpty(name)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入群组名称!");
			return;
		}
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		map.put("flag", type);
		map.put("name", name);
		ApiClient.requestNetHandle(this, AppConfig.request_gruop, map, "加载中", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				GroupListInfo groupListInfo = JSON.parseObject(json, GroupListInfo.class);
				// Both lists are cleared before the null check, so a reply that parses to null or
				// has no rows empties the list instead of leaving the old results on screen.
				groups.clear();
				names.clear();
				if (groupListInfo != null && groupListInfo.getRows() != null) {
					for (GroupInfo info : groupListInfo.getRows()) {
						groups.add(info);
						names.add(info.getGroupName());
					}
				}
				// This runs in every success case, an empty result included, so the ListView is
				// redrawn from whatever names now holds.
				adapter.notifyDataSetChanged();
			}

			// A no-data reply leaves both lists and the shown rows as they were.
			@Override
			public void onNullData(String msg) {
			}

			@Override
			public void onFailure(String msg) {
				Toasts.showTips(SoSoGroupActivity.this, R.drawable.tips_error, msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_search:
			search(et_name.getText().toString());
			break;
		}
	}
}
