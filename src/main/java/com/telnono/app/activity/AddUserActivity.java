/*
 * Browses users grouped by category. onCreate reads url and name from the intent, initUI sets up a
 * one-row GridView of categories and a pull-to-refresh user list, and initData fetches the
 * categories from url. The first category's name becomes typeName and drives RefreshData, which
 * reloads page 1 of users; tapping another category does the same. Scrolling to the end calls
 * loadData for the next page of typeName. usetList is the one list the adapter shows, so a refresh
 * clears it, a load-more appends to it, and page tracks the last page that loaded.
 */
package com.telnono.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.adpater.UserListAdpater;
import com.telnono.app.entity.IndustryInfo;
import com.telnono.app.entity.UserListInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.PullRefreshListView;
import com.telnono.app.view.PullRefreshListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserActivity extends BaseSActivity {
	public String url;
	public PullRefreshListView my_list;
	public UserListAdpater my_adpater;
	public String name;
	public String typeName;
	public TextView tv_group_title;
	GridView gridView;
	AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is shifted down by one before indexing usetList, so the row at
			// position 1 opens entry 0.
			startActivity(new Intent(AddUserActivity.this,
					UserProfileActivity.class).putExtra("username",
					usetList.get(position - 1).getLoginName()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_adduser);
		// getExtras must be non-null, so callers have to start this screen with extras. name may
		// be absent and is then left out of the category request.
		url = getIntent().getExtras().getString("url");
		name = getIntent().getExtras().getString("name");
		this.initUI();
		this.initData();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Backing list of my_adpater. It is changed in place and followed by notifyDataSetChanged, so
	 * the adapter must keep this same list object.
	 */
	public List<UserInfo> usetList = new ArrayList<UserInfo>();
	public int page = 1;

	@Override
	public void initUI() {
		gridView = (GridView) findViewById(R.id.grid);
		tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		my_list = (PullRefreshListView) findViewById(R.id.my_list);
		my_adpater = new UserListAdpater(this, usetList);
		my_list.setAdapter(my_adpater);
		my_list.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Loads the next page for whichever category typeName currently holds.
				loadData(typeName);
			}
		});
		my_list.setOnItemClickListener(onClickListener);
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void initClick() {

	}

	public void back(View v) {
		finish();
	}

	public void RefreshData(String info) {
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("local", info);
			// A refresh always asks for page 1 under the key local, and on success resets page to
			// 1 so that later load-more calls continue from 2.
			map.put("page", 1 + "");
			ApiClient.requestNetHandle(AddUserActivity.this,
					AppConfig.request_getUserList, map, "加载中",
					new ResultListener() {
						@Override
						public void onSuccess(String info) {
							// The list is cleared only when the response arrives, so the old rows
							// stay visible while loading. A null parse leaves the list empty and
							// shows a tip.
							usetList.clear();
							page = 1;
							UserListInfo userListInfo = JSON.parseObject(info,
									UserListInfo.class);
							if (userListInfo != null) {
								if (userListInfo.getRows() != null) {
									if (userListInfo.getRows().size() > 0) {
										usetList.addAll(userListInfo.getRows());
									}
								}
							} else {
								Toasts.showTips(AddUserActivity.this,
										R.drawable.tips_error, "暂无数据!");
							}
							my_adpater.notifyDataSetChanged();
						}

						@Override
						public void onNullData(String info) {
							usetList.clear();
							my_adpater.notifyDataSetChanged();
						}

						@Override
						public void onFailure(String info) {

						}
					});
		} else {
			Toasts.showTips(AddUserActivity.this, R.drawable.tips_error,
					getResources().getString(R.string.check_network));
		}
	}

	public void loadData(String info) {
		if (AppContext.getInstance().isNetworkConnected()) {
			// page is raised before the request and lowered again on every outcome that adds
			// nothing. For example, if page 3 comes back with empty rows, page returns to 2 and
			// the next scroll asks for page 3 again.
			page++;
			Map<String, String> map = new HashMap<String, String>();
			map.put("local", info);
			map.put("page", String.valueOf(page));
			ApiClient.requestNetHandle(AddUserActivity.this,
					AppConfig.request_getUserList, map, "", new ResultListener() {

						@Override
						public void onSuccess(String info) {
							UserListInfo userListInfo = JSON.parseObject(info,
									UserListInfo.class);
							if (userListInfo != null) {
								if (userListInfo.getRows() != null
										&& userListInfo.getRows().size() > 0) {
									usetList.addAll(userListInfo.getRows());
									my_adpater.notifyDataSetChanged();
								} else {
									page--;
								}
							} else {
								page--;
								Toasts.showTips(AddUserActivity.this,
										R.drawable.tips_error, "暂无数据!");
							}
							// onLoadMoreComplete is called on each success, null-data, failure and
							// offline path, so the list leaves its loading state whatever happens.
							my_list.onLoadMoreComplete();
						}

						@Override
						public void onNullData(String info) {
							page--;
							my_list.onLoadMoreComplete();
						}

						@Override
						public void onFailure(String info) {
							page--;
							my_list.onLoadMoreComplete();
						}
					});
		} else {
			Toasts.showTips(AddUserActivity.this, R.drawable.tips_error,
					getResources().getString(R.string.check_network));
			my_list.onLoadMoreComplete();
		}

	}

	/**
	 * Categories from the last successful requestData; the grid adapter and onitem both index into
	 * it by position.
	 */
	List<IndustryInfo> info = new ArrayList<IndustryInfo>();

	public void requestData() {
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<String, String>();
			// regionName is sent only when a name extra was given.
			if (!StringUtils.isEmpty(name)) {
				map.put("regionName", name);
			}
			ApiClient.requestNetHandle(AddUserActivity.this, url, map, "加载中",
					new ResultListener() {

						@Override
						public void onSuccess(String info) {
							// The category list is replaced, not appended to. If the result is
							// null or empty, nothing else changes and no users are requested.
							AddUserActivity.this.info = JSON.parseArray(info,
									IndustryInfo.class);
							if (AddUserActivity.this.info != null
									&& AddUserActivity.this.info.size() > 0) {
								L.d("TAG", "获取所有的行业" + AddUserActivity.this.info.toString());
								// setGridView has to run after info is replaced, because it sizes
								// the grid from info.size().
								setGridView();
								tv_group_title
										.setText(AddUserActivity.this.info.get(0).getName());
								RefreshData(AddUserActivity.this.info.get(0).getName());
								typeName = AddUserActivity.this.info.get(0).getName();

							}
						}

						@Override
						public void onNullData(String info) {
						}

						@Override
						public void onFailure(String info) {

						}
					});
		} else {
			Toasts.showTips(AddUserActivity.this, 0,
					getResources().getString(R.string.check_network));
		}

	}

	AdapterView.OnItemClickListener onitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			L.d("TAG", position + "");
			tv_group_title.setText(info.get(position).getName());
			typeName = info.get(position).getName();
			RefreshData(info.get(position).getName());
		}
	};

	/**
	 * Lays all categories out in a single row, one column per category, each 60dp wide plus 4dp,
	 * converted to pixels by density. For example, 5 categories at density 2.0 give a grid width
	 * of 5 * 64 * 2 = 640px and a column width of 120px.
	 */
	private void setGridView() {
		int size = info.size();
		int length = 60;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		// setHorizontalSpacing takes pixels, so this 5 is not scaled by density, unlike the widths
		// above.
		gridView.setHorizontalSpacing(5);
		// NO_STRETCH keeps every column at itemWidth, so the grid width computed above matches its
		// content.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		GridViewAdapter adapter = new GridViewAdapter(this, info);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onitem);
	}

	public class GridViewAdapter extends BaseAdapter {
		List<IndustryInfo> list;
		Context context;

		public GridViewAdapter(Context _context, List<IndustryInfo> _list) {
			list = _list;
			context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// Each call inflates a fresh view rather than reusing converView.
			View v = LayoutInflater.from(context).inflate(R.layout.list_item,
					null);
			ImageView ItemImage = (ImageView) v.findViewById(R.id.ItemImage);
			TextView tvCity = (TextView) v.findViewById(R.id.tvCity);
			TextView tvCode = (TextView) v.findViewById(R.id.tvCode);
			IndustryInfo city = list.get(position);
			tvCity.setText(city.getName());
			// Even positions get img_01 and odd ones get img_02, so the backgrounds alternate
			// along the row.
			if (position % 2 == 0) {
				ItemImage.setBackgroundResource(R.drawable.img_01);
			} else {
				ItemImage.setBackgroundResource(R.drawable.img_02);
			}
			return v;
		}
	}

}
