/*
 * Shows the groups of a chosen industry. On creation it reads the url, name and type extras and
 * fetches a list of industries from url. It lays them out as one horizontal row in gridView and
 * loads the groups of the first industry. Tapping a grid cell or pulling to refresh calls
 * getGroup, which loads page 1 and replaces my_listview. Scrolling to the bottom of the list calls
 * requestLoadGoodsInfo, which appends the next page. Both send page, flag and name to
 * AppConfig.request_gruop and share the page and typeName fields. A separate pair of methods
 * fetches public groups from the chat SDK on a worker thread and keeps those whose name starts
 * with a keyword.
 */
package com.telnono.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMCursorResult;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.GroupSimpleDetailActivity;
import com.easemob.exceptions.EaseMobException;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.adpater.GroupAdapter;
import com.telnono.app.entity.GroupInfo;
import com.telnono.app.entity.GroupListInfo;
import com.telnono.app.entity.IndustryInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PublicGroupsActivity extends BaseActivity {
	private ListView listView;
	GridView gridView;

	/**
	 * Backing list of GroupsAdapter. It is changed only inside runOnUiThread blocks of
	 * loadAndShowData and shuaAndShowData.
	 */
	private List<EMGroupInfo> groupsList;

	private GroupsAdapter adapter;
	/**
	 * Paging token for getPublicGroupsFromServer. It is replaced with the result's cursor only
	 * when a fetched page contains data.
	 */
	private String cursor;
	/**
	 * Number of groups asked of the SDK per page. A reply with fewer entries than this is treated
	 * as the last page and sets hasMoreData to false.
	 */
	private final int pagesize = 9999;
	/**
	 * The first SDK load creates GroupsAdapter and installs it on listView. Later loads only call
	 * notifyDataSetChanged on that adapter.
	 */
	private boolean isFirstLoading = true;
	private boolean hasMoreData = true;
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	/**
	 * Set to true on the worker thread when an SDK fetch starts. It is set back to false on the UI
	 * thread after the result or the error has been handled.
	 */
	private boolean isLoading;
	private Button searchBtn;
	/**
	 * Rows shown by myadapter. getGroup replaces them, requestLoadGoodsInfo appends to them, and
	 * the item click handler indexes into them by list position.
	 */
	private List<GroupInfo> my_listview = new ArrayList<GroupInfo>();
	private GroupAdapter myadapter;
	String str;
	private TextView tv_group_title;
	private String url;
	private String name;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The "type" extra. It is sent as "flag" with every group request and passed on to the search
	 * page.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_public_groups);
		L.d("TAG", "我自己的PublicGroupsActivity");
		// Intent.getExtras() returns null when the intent has no extras, so the starting intent
		// must carry a bundle.
		url = getIntent().getExtras().getString("url");
		name = getIntent().getExtras().getString("name");
		type = getIntent().getExtras().getString("type");

		listView = (ListView) findViewById(R.id.list);
		groupsList = new ArrayList<EMGroupInfo>();
		searchBtn = (Button) findViewById(R.id.btn_search);
		View footView = getLayoutInflater().inflate(R.layout.listview_footer_view,
				null);
		footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		gridView = (GridView) findViewById(R.id.grid);
		// The footer is added before setAdapter because older platform versions reject
		// addFooterView after an adapter is set. Passing false makes the footer non-selectable.
		listView.addFooterView(footView, null, false);
		footLoadingLayout.setVisibility(View.GONE);
		myadapter = new GroupAdapter(this, my_listview);
		listView.setAdapter(myadapter);

		tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.d("NIU", "公开群：" + position + "my_listview:" + my_listview.size());
				// The list has no header, so positions map straight into my_listview. The footer
				// sits at position my_listview.size() and is skipped. For example, with 3 rows,
				// positions 0 to 2 open a group and position 3 is the footer.
				if (position != my_listview.size()) {
					EMGroupInfo groupInfo = new EMGroupInfo(my_listview.get(position).getGroupId(),
							my_listview.get(position).getGroupName());
					// Opens the group detail page with an EMGroupInfo built from the row's id and
					// name, plus the current user's level.
					startActivity(new Intent(PublicGroupsActivity.this,
							GroupSimpleDetailActivity.class).putExtra("groupinfo", groupInfo).putExtra("level",
							AppContext.getInstance().getUserInfo().getLevel()));
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						//滑到列表底部
						if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
							Log.d("TAG", "getLastVisiblePosition");
							//数据数量不够  不再请求
							if (my_listview.size() < 10) {
								myadapter.hideALL();
								break;
							}
							//显示加载更多
							myadapter.hideZDLoad(0);
							//去服务器请求数据 
							requestLoadGoodsInfo(typeName, type);
						}
						absListView.getFirstVisiblePosition();
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads page 1 of the current industry. With no network no request is
				// made, so the spinner has to be stopped here.
				if (AppContext.appContext.isNetworkConnected()) {
					getGroup(typeName, type);
				} else {
					Toasts.showTips(PublicGroupsActivity.this,
							R.drawable.tips_error,
							getResources().getString(R.string.check_network));
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		setData();
	}

	private void setData() {
		requestData();
	}

	List<IndustryInfo> info = new ArrayList<>();

	/**
	 * Asks url for industries with status "1", adding regionName when the name extra is non-empty.
	 * A non-empty reply builds the grid, loads the first industry's groups, and makes that
	 * industry the title and typeName. onNullData leaves the screen unchanged.
	 */
	public void requestData() {
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, String> map = new HashMap<>();
			L.d("TAG", "url" + url);
			map.put("status", "1");
			if (!StringUtils.isEmpty(name)) {
				map.put("regionName", name);
			}
			ApiClient.requestNetHandle(this, url, map, "加载中", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					info = JSON.parseArray(json, IndustryInfo.class);
					if (info != null && info.size() > 0) {
						L.d("TAG", "获取所有的行业" + info.toString());
						setGridView();
						// The name is passed in directly, so assigning typeName two lines later
						// does not change this request.
						getGroup(info.get(0).getName(), type);
						tv_group_title.setText(info.get(0).getName());
						typeName = info.get(0).getName();
					}

				}

				@Override
				public void onNullData(String msg) {

				}

				@Override
				public void onFailure(String msg) {
					Toasts.showTips(PublicGroupsActivity.this, R.drawable.tips_error, msg);
				}
			});
		} else {
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}

	}

	/**
	 * 跳转到网络搜索页
	 */
	public void search(View view) {
		startActivity(new Intent(this, SoSoGroupActivity.class).putExtra("type", type));
	}

	/**
	 * Gives every industry its own column in a single row. Each column is 85 dp wide, and the
	 * grid's width allows 89 dp per item; both are converted to pixels by the screen density. For
	 * example, 5 industries at density 2.0 give a grid 5*89*2 = 890 px wide with 170 px columns.
	 */
	private void setGridView() {
		int size = info.size();
		int length = 85;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		// This spacing is 5 raw pixels and is not scaled by density, unlike the widths above.
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.NO_STRETCH);
		// With NO_STRETCH and one column per industry, columns keep itemWidth and never wrap into
		// a second row.
		gridView.setNumColumns(size);

		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), info);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onitem);
	}

	public String typeName = "";
	/**
	 * Updates the title and typeName before loading, so later refreshes and page loads request the
	 * newly chosen industry. Each selection reloads from page 1.
	 */
	AdapterView.OnItemClickListener onitem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {
			L.d("TAG", position + "");
			tv_group_title.setText(info.get(position).getName());
			typeName = info.get(position).getName();
			getGroup(info.get(position).getName(), type);

		}
	};

	public void loadData() {

	}

	/**
	 * Renders each industry as its name over a background image. Each call inflates list_item
	 * anew.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			ImageView ItemImage = (ImageView) view.findViewById(R.id.ItemImage);
			TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
			TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
			IndustryInfo city = list.get(position);
			tvCity.setText(city.getName());
			// Even positions get img_01 and odd positions get img_02, so neighbouring cells
			// alternate.
			if (position % 2 == 0) {
				ItemImage.setBackgroundResource(R.drawable.img_01);
			} else {
				ItemImage.setBackgroundResource(R.drawable.img_02);
			}

			return view;
		}
	}

	/**
	 * Shows each EMGroupInfo as its group name in a row_group layout, reusing convertView when the
	 * list supplies one.
	 */
	private class GroupsAdapter extends ArrayAdapter<EMGroupInfo> {

		private LayoutInflater inflater;

		public GroupsAdapter(Context context, int res, List<EMGroupInfo> groups) {
			super(context, res, groups);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_group, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
			return convertView;
		}

	}

	/**
	 * Fetches one SDK page of public groups using the current cursor on a new thread. It keeps
	 * only groups whose name starts with keyword, meaning indexOf returns 0, and appends them to
	 * groupsList. For example, with keyword "A", the names "AB" and "BA" give 0 and 1, so only
	 * "AB" is kept.
	 */
	private void loadAndShowData(final String keyword) {
		new Thread(new Runnable() {
			public void run() {
				try {
					isLoading = true;
					final EMCursorResult<EMGroupInfo> result = EMGroupManager.getInstance()
							.getPublicGroupsFromServer(pagesize, cursor);

					final List<EMGroupInfo> newreturnGroups = result.getData();
					final List<EMGroupInfo> returnGroups = new ArrayList<EMGroupInfo>();
					Log.d("TAG", newreturnGroups.toString() + "大小:" + newreturnGroups.size());
					for (int i = 0; i < newreturnGroups.size(); i++) {
						Log.d("TAG", i + "当前群名称是:" + newreturnGroups.get(i).getGroupName());
						int num = newreturnGroups.get(i).getGroupName().indexOf(keyword);
						Log.d("TAG", "当前群名称是是否等于商会:" + num + "");
						if (num != -1) {
							if (num == 0) {
								EMGroupInfo info = newreturnGroups.get(i);
								info.setGroupName(newreturnGroups.get(i).getGroupName());
								returnGroups.add(info);
							}
						}
					}

					Log.d("TAG", returnGroups.toString());

					// The fetch runs on the worker thread, so every view and list change is posted
					// back to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							searchBtn.setVisibility(View.VISIBLE);
							groupsList.addAll(returnGroups);
							if (newreturnGroups.size() != 0) {
								// The cursor advances only on a non-empty page, so an empty reply
								// leaves it where it was for the next call.
								cursor = result.getCursor();
								if (newreturnGroups.size() == pagesize)
									footLoadingLayout.setVisibility(View.GONE);
							}
							if (isFirstLoading) {
								isFirstLoading = false;
								adapter = new GroupsAdapter(PublicGroupsActivity.this, 1, groupsList);
								listView.setAdapter(adapter);
								if (newreturnGroups.size() < pagesize) {
									hasMoreData = false;
									footLoadingLayout.setVisibility(View.GONE);
									footLoadingPB.setVisibility(View.GONE);
									footLoadingText.setText("没有更多的群了");
								}
							} else {
								if (newreturnGroups.size() < pagesize) {
									hasMoreData = false;
									footLoadingLayout.setVisibility(View.GONE);
									footLoadingPB.setVisibility(View.GONE);
									footLoadingText.setText("没有更多的群了");
								}
								adapter.notifyDataSetChanged();
							}
							isLoading = false;
						}
					});

				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							isLoading = false;
							footLoadingLayout.setVisibility(View.GONE);
							Toast.makeText(PublicGroupsActivity.this, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Does the same fetch and prefix filter as loadAndShowData, but clears groupsList first. The
	 * list then holds only the latest page's matches instead of accumulating them.
	 */
	private void shuaAndShowData(final String keyword) {
		new Thread(new Runnable() {
			public void run() {
				try {
					isLoading = true;
					final EMCursorResult<EMGroupInfo> result = EMGroupManager.getInstance()
							.getPublicGroupsFromServer(pagesize, cursor);

					final List<EMGroupInfo> newreturnGroups = result.getData();
					final List<EMGroupInfo> returnGroups = new ArrayList<EMGroupInfo>();
					Log.d("TAG", newreturnGroups.toString() + "大小:" + newreturnGroups.size());
					for (int i = 0; i < newreturnGroups.size(); i++) {
						Log.d("TAG", i + "当前群名称是:" + newreturnGroups.get(i).getGroupName());
						int num = newreturnGroups.get(i).getGroupName().indexOf(keyword);
						Log.d("TAG", "当前群名称是是否等于商会:" + num + "");
						if (num != -1) {
							if (num == 0) {
								EMGroupInfo info = newreturnGroups.get(i);
								info.setGroupName(newreturnGroups.get(i).getGroupName());
								returnGroups.add(info);
							}
						}
					}

					Log.d("TAG", returnGroups.toString());
					runOnUiThread(new Runnable() {
						public void run() {
							searchBtn.setVisibility(View.VISIBLE);
							groupsList.clear();
							groupsList.addAll(returnGroups);
							if (newreturnGroups.size() != 0) {
								cursor = result.getCursor();
								if (newreturnGroups.size() == pagesize)
									footLoadingLayout.setVisibility(View.GONE);
							}
							if (isFirstLoading) {
								isFirstLoading = false;
								adapter = new GroupsAdapter(PublicGroupsActivity.this, 1, groupsList);
								listView.setAdapter(adapter);
								if (newreturnGroups.size() < pagesize) {
									hasMoreData = false;
									footLoadingLayout.setVisibility(View.GONE);
									footLoadingPB.setVisibility(View.GONE);
									footLoadingText.setText("没有更多的群了");
								}
							} else {
								if (newreturnGroups.size() < pagesize) {
									hasMoreData = false;
									footLoadingLayout.setVisibility(View.GONE);
									footLoadingPB.setVisibility(View.GONE);
									footLoadingText.setText("没有更多的群了");
								}
								adapter.notifyDataSetChanged();
							}
							isLoading = false;
						}
					});

				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							isLoading = false;
							footLoadingLayout.setVisibility(View.GONE);
							Toast.makeText(PublicGroupsActivity.this, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The page number of the current industry's group list. getGroup resets it to 1.
	 * requestLoadGoodsInfo raises it before each request and lowers it again when no rows come
	 * back, so an empty or failed page is asked for again with the same number.
	 */
	int page = 1;

	/**
	 * Loads page 1 of the groups for industry name and flag type. An empty name only stops the
	 * refresh spinner. Rows replace my_listview. An empty, unparsable or null-data reply clears
	 * the list, while a failure keeps the old rows. Every outcome, including no network, stops the
	 * spinner.
	 */
	public void getGroup(final String name, final String type) {
		myadapter.hideALL();
		if (StringUtils.isEmpty(name)) {
			//隐藏刷新
			swipeRefreshLayout.setRefreshing(false);
		} else {
			//初始化加载的是第一页
			page = 1;
			if (AppContext.getInstance().isNetworkConnected()) {
				Map<String, String> map = new HashMap<>();
				//请求参数，设置页数
				map.put("page", "1");
				map.put("flag", type);
				map.put("name", name);
				ApiClient.requestNetHandle(this, AppConfig.request_gruop, map, "加载中", new ResultListener() {
					@Override
					public void onSuccess(String json) {
						L.d("NEW", "重服务器获取的群组:" + json);
						GroupListInfo groupListInfo = JSON.parseObject(json, GroupListInfo.class);
						if (groupListInfo != null) {
							if (groupListInfo.getRows() != null && groupListInfo.getRows().size() > 0) {
								my_listview.clear();
								my_listview.addAll(groupListInfo.getRows());
								myadapter.notifyDataSetChanged();
								//隐藏此处的加载时默认数据展示或加载更多
								myadapter.hideALL();
							} else {
								// An empty result clears the list so groups from the previous
								// industry do not stay visible. So does a reply without data.
								my_listview.clear();
								myadapter.notifyDataSetChanged();
							}
						} else {
							my_listview.clear();
							myadapter.notifyDataSetChanged();
						}
						swipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onNullData(String msg) {
						my_listview.clear();
						myadapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(PublicGroupsActivity.this, R.drawable.tips_error, msg);
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			} else {
				Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
				//隐藏刷新
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * Appends the next page of the current industry to my_listview. For example, after page 1 a
	 * scroll to the bottom sends page=2; if that page has no rows, page drops back to 1, so the
	 * next scroll asks for 2 again. Every path ends with hideZDLoad(1).
	 */
	public void requestLoadGoodsInfo(String name, String type) {
		if (AppContext.getInstance().isNetworkConnected()) {
			//页数+1
			page++;
			Map<String, String> map = new HashMap<>();
			map.put("page", page + "");
			//赋值
			map.put("flag", type);
			//赋值name
			map.put("name", name);
			//请求下一页群组数据
			ApiClient.requestNetHandle(this, AppConfig.request_gruop, map, "", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					GroupListInfo groupListInfo = JSON.parseObject(json, GroupListInfo.class);
					if (groupListInfo != null) {
						if (groupListInfo.getRows() != null && groupListInfo.getRows().size() > 0) {
							//把他加到原来的对象上
							my_listview.addAll(groupListInfo.getRows());
							//刷新数据
							myadapter.notifyDataSetChanged();
						} else {
							page--;
						}
					} else {
						page--;
					}
					//关闭自动加载状态提示
					myadapter.hideZDLoad(1);
				}

				@Override
				public void onNullData(String msg) {
					page--;
					myadapter.hideZDLoad(1);
				}

				@Override
				public void onFailure(String msg) {
					page--;
					Toasts.showTips(PublicGroupsActivity.this, 0, msg);
					//关闭自动加载状态提示
					myadapter.hideZDLoad(1);

				}
			});
		} else {
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
			//关闭自动加载状态提示
			myadapter.hideZDLoad(1);
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Plain holder for a city name and code with getters and setters.
	 */
	public class CityItem {
		private String cityName;

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		private String cityCode;

	}
}
