/*
 * Shows a paged list of users for one category, received as hangyeId and sent as the vocation
 * parameter, with name used as the title. RefreshData loads page 1 and replaces the list, and the
 * list's load-more callback calls loadData, which asks for the next page and appends it. usetList
 * is shared with the adapter, so each change is followed by notifyDataSetChanged. Tapping a row
 * opens that user's profile by login name.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.model.UserInfo;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.adpater.UserListAdpater;
import com.telnono.app.entity.UserListInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户列表
 */
public class UserActivity extends BaseSActivity {

    public RelativeLayout rl_top;

    public LinearLayout ll_back;
    public TextView tv_title;
    public PullRefreshListView my_list;
    public UserListAdpater my_adpater;
    public String id, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user);
        // Both extras must be read before initUI, which uses name for the title, and before
        // RefreshData, which sends id.
        name = getIntent().getExtras().getString("name");
        id = getIntent().getExtras().getString("hangyeId");
        initUI();
        initClick();
        RefreshData(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initUI() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_top.setBackgroundResource(R.color.navigation_color);
        tv_title.setText(name);
        my_list = (PullRefreshListView) findViewById(R.id.my_list);
        // The adapter holds usetList itself, so later clear and addAll calls show up after
        // notifyDataSetChanged without a new adapter. As a field initializer, usetList already
        // exists when onCreate runs.
        my_adpater = new UserListAdpater(this, usetList);
        my_list.setAdapter(my_adpater);
        my_list.setOnItemClickListener(onClickListener);
        my_list.setOnLoadListener(new PullRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData(id);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        ll_back.setOnClickListener(this);

    }

    AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 列表首行为头部，故下标减一
            startActivity(new Intent(UserActivity.this, UserProfileActivity.class)
                    .putExtra("username", usetList.get(position - 1)
                            .getLoginName()));
        }
    };

    /**
     * Backing list for the adapter: RefreshData clears it and refills it, and loadData only
     * appends.
     */
    public List<UserInfo> usetList = new ArrayList<UserInfo>();

    /**
     * Last page loaded. loadData raises it before asking and lowers it again whenever that page
     * brings nothing back, so it stays at the last page that did.
     */
    public int page = 1;

    public void RefreshData(String info) {
        if (AppContext.getInstance().isNetworkConnected()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("vocation", info);
            map.put("page", "1");
            ApiClient.requestNetHandle(UserActivity.this, AppConfig.request_getUserList, map,
                    "加载中", new ResultListener() {

                        @Override
                        public void onSuccess(String json) {
                            // Cleared before parsing so a refresh keeps no rows from an earlier
                            // load; if the parse yields null, the list stays empty and a tip is
                            // shown.
                            usetList.clear();
                            UserListInfo info = JSON.parseObject(json,
                                    UserListInfo.class);
                            if (info != null) {
                                if (info.getRows() != null
                                        && info.getRows().size() > 0) {
                                    usetList.addAll(info.getRows());
                                }
                            } else {
                                Toasts.showTips(UserActivity.this, R.drawable.tips_error,
                                        "暂无数据!");
                            }
                            // Called on every success path, so an empty result also clears the
                            // rows on screen.
                            my_adpater.notifyDataSetChanged();
                        }

                        @Override
                        public void onNullData(String msg) {
                            Toasts.showTips(UserActivity.this, R.drawable.tips_error,
                                    "暂无数据!");
                        }

                        @Override
                        public void onFailure(String msg) {
                            Toasts.showTips(UserActivity.this, R.drawable.tips_error, msg);
                        }
                    });
        } else {
            Toasts.showTips(UserActivity.this, R.drawable.tips_error,
                    getResources().getString(R.string.check_network));
        }
    }

    /**
     * Example: with page at 1, a load-more asks for page 2. If rows come back they are appended.
     * If the response is empty or null, or the request fails, page goes back to 1, so the next
     * load-more asks for page 2 again.
     */
    public void loadData(String info) {
        if (AppContext.getInstance().isNetworkConnected()) {
            // Raised only when the device is online, so the offline branch has no page change to
            // undo.
            page++;
            Map<String, String> map = new HashMap<String, String>();
            map.put("vocation", info);
            map.put("page", String.valueOf(page));
            ApiClient.requestNetHandle(UserActivity.this, AppConfig.request_getUserList, map, "",
                    new ResultListener() {

                        @Override
                        public void onSuccess(String json) {
                            UserListInfo info = JSON.parseObject(json,
                                    UserListInfo.class);
                            if (info != null) {
                                if (info.getRows() != null
                                        && info.getRows().size() > 0) {
                                    usetList.addAll(info.getRows());
                                    my_adpater.notifyDataSetChanged();
                                } else {
                                    page--;
                                }

                            } else {
                                page--;
                                Toasts.showTips(UserActivity.this, R.drawable.tips_error,
                                        "暂无数据!");
                            }
                            // Every branch, the offline one included, ends with onLoadMoreComplete
                            // so the list leaves its loading state and can start the next
                            // load-more.
                            my_list.onLoadMoreComplete();
                        }

                        @Override
                        public void onNullData(String msg) {
                            page--;
                            my_list.onLoadMoreComplete();
                        }

                        @Override
                        public void onFailure(String msg) {
                            page--;
                            my_list.onLoadMoreComplete();
                        }
                    });
        } else {
            Toasts.showTips(UserActivity.this, R.drawable.tips_error,
                    getResources().getString(R.string.check_network));
            my_list.onLoadMoreComplete();
        }
    }
}
