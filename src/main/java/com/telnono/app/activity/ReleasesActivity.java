/*
 * Builds the publishing form: a category spinner at the top and nine category sections, of which
 * the spinner's selection keeps one visible. onCreate inflates the layout, initUI binds every
 * view, wires the category spinner and runs each section's init method, and then requestType fills
 * the spinner from the server. The spinner starts empty and gets its names only after a successful
 * response, so section switching depends on that request. A spinner position is both an index into
 * the parsed category list and a fixed choice of which section is shown. ReleasesCP gathers the
 * product section's text inputs.
 */
package com.telnono.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.AppContext;
import com.telnono.app.entity.ImageTypeInfo;
import com.telnono.app.http.ApiClient;
import com.telnono.app.http.AppConfig;
import com.telnono.app.http.ResultListener;
import com.telnono.app.util.L;
import com.telnono.app.util.Toasts;
import com.telnono.app.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页面
 */
public class ReleasesActivity extends BaseSActivity{

	// 导航栏
	public RelativeLayout rl_top;

	public LinearLayout ll_back;// 返回
	public TextView tv_title;// 标题

	/**
	 * Its visibility is set only by requestType: shown when at least one category arrives, hidden
	 * when the result is empty or null.
	 */
	public Button btn_sumit;// 提交

	/**
	 * Positions 0 to 9 of the category spinner each show one of these nine sections and set the
	 * other eight to GONE, so the sections never take layout space together.
	 */
	private View view_chanpin;// 产品
	private View view_qudao;// 渠道
	private View view_zhuanrang_or_zhuning;// 转让或招商
	private View view_qiuzhu;// 求助
	private View view_ziyuan;// 资源
	private View view_niuren;// 牛人接单
	private View view_mishu;// 秘书
	private View view_juhui;// 聚会
	private View view_lundao;// 论道

	/**
	 * Holds the form body; requestType makes it visible or GONE together with the submit button,
	 * according to whether categories were loaded.
	 */
	private LinearLayout ll_count;// 主视图

	/**
	 * Its entries are the category names from the server, and its selected position is read as a
	 * section index by the listener in initUI.
	 */
	private Spinner spinner;// 发布分类
	private ArrayAdapter<String> arr_adapter;
	/**
	 * The backing list of arr_adapter. The adapter works on this same list object, so code that
	 * adds to it must call notifyDataSetChanged afterwards for the spinner to redraw.
	 */
	private List<String> data_list;// 发布类型

	/**
	 * Index 0 is 女 and index 1 is 男, as added in initNRView; the secretary sex spinner uses the
	 * same order.
	 */
	Spinner spinner_nr_sex;// 性别
	private ArrayAdapter<String> arr_nr_adapter;
	private List<String> data_nr_list;// 性别

	/**
	 * Six education levels, from 初中 at position 0 up to 本科以上 at position 5; the secretary
	 * education spinner has the same six in the same order.
	 */
	Spinner spinner_nr_xueli;// 学历
	private ArrayAdapter<String> arr_nr_xl_adapter;
	private List<String> data_nr_xl_list;// 学历

	/**
	 * Four experience options; position 3 is 五年以上, so there is no entry for four years.
	 */
	Spinner spinner_nr_jy;// 经验
	private ArrayAdapter<String> arr_nr_jy_adapter;
	private List<String> data_nr_jy_list;// 经验

	Spinner spinner_ms_sex;// 性别
	private ArrayAdapter<String> arr_ms_sex_adapter;
	private List<String> data_ms_sex_list;// 性别

	Spinner spinner_ms_xl;// 学历
	private ArrayAdapter<String> arr_ms_xl_adapter;
	private List<String> data_ms_xl_list;// 学历

	EditText et_cp_name;// 名称
	EditText et_cp_hy;// 行业要求
	EditText et_cp_xq;// 合作需求
	EditText et_cp_tj;// 平台推荐
	EditText et_cp_xqin;// 其他需求
	ImageView iv_cp_pic1;// 图1
	ImageView iv_cp_pic2;// 图2
	ImageView iv_cp_pic3;// 图3
	
	EditText et_qd_name;// 名称
	EditText et_qd_hy;// 行业背景
	EditText et_qd_xuqiu;// 合作需求
	EditText et_qd_tj;// 平台推荐
	EditText et_qd_desc;// 其他需求
	
	
	EditText et_zrzn_name;// 名称
	EditText et_zrzn_hy;// 行业背景
	EditText et_zrzn_price;// 转让价格
	EditText et_zrzn_tj;// 平台推荐
	EditText et_zrzn_desc;// 其他需求
	ImageView iv_zrzn_pic1;// 图1
	ImageView iv_zrzn_pic2;// 图2
	ImageView iv_zrzn_pic3;// 图3
	
	EditText et_qz_name;// 名称
	EditText et_qz_xuqiu;// 合作需求
	EditText et_qz_price;// 佣金价格
	EditText et_qz_tiaojian;// 提成条件
	EditText et_qz_desc;// 其他需求
	
	EditText et_zy_name;// 名称
	EditText et_zy_hy;// 行业背景
	EditText et_zy_tj;// 平台推荐
	EditText et_zy_desc;// 其他需求
	
	CircleImageView iv_nr_face;// 头像
	EditText et_nr_gy;// 格言
	EditText et_nr_name;// 真实名称
	EditText et_nr_jiguan;// 籍贯
	EditText et_nr_age;// 年龄
	EditText et_nr_zhiye;// 从事职业
	EditText et_nr_desc;// 其他需求
	
	CircleImageView iv_ms_face;// 头像
	EditText et_ms_geyan;// 格言
	EditText et_ms_name;// 真实名称
	EditText et_ms_age;// 年龄
	EditText et_ms_zy;// 从事职业
	EditText et_ms_desc;// 其他需求
	
	EditText et_jh_name;// 名称
	EditText et_jh_address;// 地址
	EditText et_jh_xs;// 形式
	EditText et_jh_mudi;// 目的
	EditText et_jh_tiaojian;// 费用
	EditText et_jh_time;// 时间
	
	/**
	 * Starts as an empty list and is replaced by the parsed server response, which may be null.
	 * After a successful load, entry i is the category whose name sits at spinner position i.
	 */
	List<ImageTypeInfo> list = new ArrayList<ImageTypeInfo>();

	/**
	 * Last selected position of the category spinner, written on every selection, including
	 * positions that have no matching section.
	 */
	public int type;

	/**
	 * Starts at 0, and the position-0 branch of the category listener is the only place that
	 * assigns it.
	 */
	public int fabuType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, because every findViewById there looks up views in
		// this layout.
		setContentView(R.layout.layout_releases);

		initUI();
		// Must come after initUI: its success callback adds to data_list and notifies arr_adapter,
		// which initUI creates.
		requestType();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rl_top.setBackgroundResource(R.color.navigation_color);
		tv_title.setText("发布");

		view_chanpin = findViewById(R.id.view_chanpin);
		view_qudao = findViewById(R.id.view_qudao);
		view_zhuanrang_or_zhuning = findViewById(R.id.view_zhuanrang_or_zhuning);
		view_qiuzhu = findViewById(R.id.view_qiuzhu);
		view_ziyuan = findViewById(R.id.view_ziyuan);
		view_niuren = findViewById(R.id.view_niuren);
		view_mishu = findViewById(R.id.view_mishu);
		view_juhui = findViewById(R.id.view_juhui);
		view_lundao = findViewById(R.id.view_lundao);

		btn_sumit = (Button) findViewById(R.id.btn_sumit);

		spinner = (Spinner) findViewById(R.id.spinner);
		ll_count = (LinearLayout) findViewById(R.id.ll_count);
		// The adapter is bound to an empty list here. The spinner has no entries until requestType
		// succeeds.
		data_list = new ArrayList<String>();
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				L.d("TAG", "onItemSelected:" + position);
				// Recorded before the branches, so a position above 9 still updates type even
				// though no branch matches. For example, position 10 leaves the visible section
				// unchanged.
				type = position;
				// Each branch shows exactly one category section and hides the others. Positions 2
				// and 3 both show the 转让或招商 section, and position 9 the 论道 section.
				if (position == 0) {
					// Only this branch assigns fabuType. Moving to another position keeps the
					// value set here.
					fabuType=0;
					view_chanpin.setVisibility(View.VISIBLE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 1) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.VISIBLE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 2) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.VISIBLE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 3) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.VISIBLE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 4) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.VISIBLE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 5) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.VISIBLE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 6) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.VISIBLE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 7) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.VISIBLE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 8) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.VISIBLE);
					view_lundao.setVisibility(View.GONE);
				} else if (position == 9) {
					view_chanpin.setVisibility(View.GONE);
					view_qudao.setVisibility(View.GONE);
					view_zhuanrang_or_zhuning.setVisibility(View.GONE);
					view_qiuzhu.setVisibility(View.GONE);
					view_ziyuan.setVisibility(View.GONE);
					view_niuren.setVisibility(View.GONE);
					view_mishu.setVisibility(View.GONE);
					view_juhui.setVisibility(View.GONE);
					view_lundao.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				L.d("TAG", "onNothingSelected:");
			}
		});
		// Each call binds only its own section's views and they share no state, so their order
		// does not matter. The 论道 section has no init method, so none of its inner views are
		// bound.
		initCPView();
		initQDView();
		initZRZNView();
		initQZView();
		initZYView();
		initNRView();
		initMSView();
		initJHView();
	}

	// 1. 请求类型
	public void requestType() {
		// When offline, only the network-check message appears. No request is sent, and the
		// spinner stays empty.
		if (AppContext.getInstance().isNetworkConnected()) {

			// The response arrives through the three ResultListener callbacks: parsed data, a
			// null-data case and a failure message.
			ApiClient.requestNetHandle(this, AppConfig.request_fabu_type, null,
					"加载中", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							// Parses the JSON array into ImageTypeInfo objects and replaces the
							// current list. The null check below covers a null result.
							list = JSON.parseArray(json, ImageTypeInfo.class);
							if (null != list && list.size() > 0) {
								// Names are appended in server order, so spinner position i
								// matches list.get(i). For example, with three items, positions 0,
								// 1 and 2 show the 产品, 渠道 and 转让或招商 sections. data_list is not
								// cleared first, so a second successful call appends after the
								// existing names.
								for (int i = 0; i < list.size(); i++) {
									data_list.add(list.get(i).getName());
								}

								// Needed because data_list was changed directly, not through the
								// adapter. Without this call the spinner would keep showing its
								// earlier, empty entry set.
								arr_adapter.notifyDataSetChanged();
								ll_count.setVisibility(View.VISIBLE);
								btn_sumit.setVisibility(View.VISIBLE);
							} else {
								// An empty or null list hides the form body and the submit button,
								// so nothing can be filled in.
								Toasts.showTips(ReleasesActivity.this,
										Toast.LENGTH_SHORT, "暂不能发布,请稍后重试!");
								ll_count.setVisibility(View.GONE);
								btn_sumit.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(final String msg) {
							Toasts.showTips(ReleasesActivity.this,
									Toast.LENGTH_SHORT, msg);
						}
					});
		} else {
			Toasts.showTips(this, Toast.LENGTH_SHORT,
					getResources().getString(R.string.check_network));
		}
	}

	@Override
	public void initClick() {
	}

	@Override
	public void initData() {

	}

	/**
	 * 初始化数据-产品
	 */
	public void initCPView() {
		et_cp_name = (EditText) findViewById(R.id.et_cp_name);
		et_cp_hy = (EditText) findViewById(R.id.et_cp_hy);
		et_cp_xq = (EditText) findViewById(R.id.et_cp_xq);
		et_cp_tj = (EditText) findViewById(R.id.et_cp_tj);
		et_cp_xqin = (EditText) findViewById(R.id.et_cp_xqin);

		iv_cp_pic1 = (ImageView) findViewById(R.id.iv_cp_pic1);
		iv_cp_pic2 = (ImageView) findViewById(R.id.iv_cp_pic2);
		iv_cp_pic3 = (ImageView) findViewById(R.id.iv_cp_pic3);
		
	}
	

	/**
	 * 初始化数据-渠道
	 */
	public void initQDView() {
		et_qd_name = (EditText) findViewById(R.id.et_qd_name);
		et_qd_hy = (EditText) findViewById(R.id.et_qd_hy);
		et_qd_xuqiu = (EditText) findViewById(R.id.et_qd_xuqiu);
		et_qd_tj = (EditText) findViewById(R.id.et_qd_tj);
		et_qd_desc = (EditText) findViewById(R.id.et_qd_desc);
		
	}
	
	/**
	 * 初始化数据-转让
	 */
	public void initZRZNView() {
		et_zrzn_name = (EditText) findViewById(R.id.et_zrzn_name);
		et_zrzn_hy = (EditText) findViewById(R.id.et_zrzn_hy);
		et_zrzn_price = (EditText) findViewById(R.id.et_zrzn_price);
		et_zrzn_tj = (EditText) findViewById(R.id.et_zrzn_tj);
		et_zrzn_desc = (EditText) findViewById(R.id.et_zrzn_desc);
		
		iv_zrzn_pic1 = (ImageView) findViewById(R.id.iv_zrzn_pic1);
		iv_zrzn_pic2 = (ImageView) findViewById(R.id.iv_zrzn_pic2);
		iv_zrzn_pic3 = (ImageView) findViewById(R.id.iv_zrzn_pic3);
		
	}
	
	/**
	 * 初始化数据-求助
	 */
	public void initQZView() {
		et_qz_name = (EditText) findViewById(R.id.et_qz_name);
		et_qz_xuqiu = (EditText) findViewById(R.id.et_qz_xuqiu);
		et_qz_price = (EditText) findViewById(R.id.et_qz_price);
		et_qz_tiaojian = (EditText) findViewById(R.id.et_qz_tiaojian);
		et_qz_desc = (EditText) findViewById(R.id.et_qz_desc);
		
	}
	
	
	/**
	 * 初始化数据-资源
	 */
	public void initZYView() {
		et_zy_name = (EditText) findViewById(R.id.et_zy_name);
		et_zy_hy = (EditText) findViewById(R.id.et_zy_hy);
		et_zy_tj = (EditText) findViewById(R.id.et_zy_tj);
		et_zy_desc = (EditText) findViewById(R.id.et_zy_desc);
		
	}
	
	/**
	 * 初始化数据-牛人
	 */
	public void initNRView() {
		// Binds the 牛人 section's avatar and text inputs, then fills its three spinners from fixed
		// local lists.
		iv_nr_face = (CircleImageView) findViewById(R.id.iv_nr_face);
		et_nr_gy = (EditText) findViewById(R.id.et_nr_gy);
		et_nr_name = (EditText) findViewById(R.id.et_nr_name);
		et_nr_jiguan = (EditText) findViewById(R.id.et_nr_jiguan);
		et_nr_age = (EditText) findViewById(R.id.et_nr_age);
		et_nr_zhiye = (EditText) findViewById(R.id.et_nr_zhiye);
		et_nr_desc = (EditText) findViewById(R.id.et_nr_desc);
		
		spinner_nr_sex = (Spinner) findViewById(R.id.spinner_nr_sex);
		spinner_nr_xueli = (Spinner) findViewById(R.id.spinner_nr_xueli);
		spinner_nr_jy = (Spinner) findViewById(R.id.spinner_nr_jy);
		

		//1. 初始化性别
		data_nr_list = new ArrayList<String>();
		// Insertion order sets the positions: 女 is 0 and 男 is 1.
		data_nr_list.add("女");
		data_nr_list.add("男");
		arr_nr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_nr_list);
		arr_nr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_nr_sex.setAdapter(arr_nr_adapter);
		// The listener methods are empty, so a selection changes nothing else. The chosen value is
		// kept only in the spinner's own state.
		spinner_nr_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		//1. 初始化学历
		data_nr_xl_list = new ArrayList<String>();
		// Added from lowest to highest level, so a larger position means a higher education level,
		// up to 5.
		data_nr_xl_list.add("初中");
		data_nr_xl_list.add("高中");
		data_nr_xl_list.add("中专");
		data_nr_xl_list.add("大专");
		data_nr_xl_list.add("本科");
		data_nr_xl_list.add("本科以上");
		arr_nr_xl_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_nr_xl_list);
		arr_nr_xl_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_nr_xueli.setAdapter(arr_nr_xl_adapter);
		spinner_nr_xueli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		//1. 初始化经验
		data_nr_jy_list = new ArrayList<String>();
		// Positions 0 to 2 are one to three years, and position 3 is five years or more.
		data_nr_jy_list.add("一年");
		data_nr_jy_list.add("二年");
		data_nr_jy_list.add("三年");
		data_nr_jy_list.add("五年以上");
		arr_nr_jy_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_nr_jy_list);
		arr_nr_jy_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_nr_jy.setAdapter(arr_nr_jy_adapter);
		spinner_nr_jy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * 初始化数据-秘书
	 */
	public void initMSView() {
		// Binds the secretary section: the same pattern as initNRView, but with two spinners and
		// no experience spinner.
		iv_ms_face = (CircleImageView) findViewById(R.id.iv_ms_face);
		et_ms_geyan = (EditText) findViewById(R.id.et_ms_geyan);
		et_ms_name = (EditText) findViewById(R.id.et_ms_name);
		et_ms_age = (EditText) findViewById(R.id.et_ms_age);
		et_ms_zy = (EditText) findViewById(R.id.et_ms_zy);
		et_ms_desc = (EditText) findViewById(R.id.et_ms_desc);
		
		spinner_ms_sex = (Spinner) findViewById(R.id.spinner_ms_sex);
		spinner_ms_xl = (Spinner) findViewById(R.id.spinner_ms_xl);
		

		//1. 初始化性别
		data_ms_sex_list = new ArrayList<String>();
		// Same order as the 牛人 sex list, so position 0 is 女 in both sections.
		data_ms_sex_list.add("女");
		data_ms_sex_list.add("男");
		arr_ms_sex_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_ms_sex_list);
		arr_ms_sex_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ms_sex.setAdapter(arr_ms_sex_adapter);
		spinner_ms_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		//1. 初始化学历
		data_ms_xl_list = new ArrayList<String>();
		// Same six entries and order as the 牛人 education list, so the same position means the same
		// level in both sections.
		data_ms_xl_list.add("初中");
		data_ms_xl_list.add("高中");
		data_ms_xl_list.add("中专");
		data_ms_xl_list.add("大专");
		data_ms_xl_list.add("本科");
		data_ms_xl_list.add("本科以上");
		arr_ms_xl_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_ms_xl_list);
		arr_ms_xl_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ms_xl.setAdapter(arr_ms_xl_adapter);
		spinner_ms_xl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	
	/**
	 * 初始化数据-聚会
	 */
	public void initJHView() {
		// Binds the six text inputs of the 聚会 section. This section has no images or spinners.
		et_jh_name = (EditText) findViewById(R.id.et_jh_name);
		et_jh_address = (EditText) findViewById(R.id.et_jh_address);
		et_jh_xs = (EditText) findViewById(R.id.et_jh_xs);
		et_jh_mudi = (EditText) findViewById(R.id.et_jh_mudi);
		et_jh_tiaojian = (EditText) findViewById(R.id.et_jh_tiaojian);
		et_jh_time = (EditText) findViewById(R.id.et_jh_time);
		
	}
	
	//1. 发布产品
	public void ReleasesCP(){
		// Reads the product section's five text inputs into local strings, one per field, in the
		// order they are declared.
		String name=et_cp_name.getText().toString();
		String hy=et_cp_hy.getText().toString();
		String xq=et_cp_xq.getText().toString();
		String tj=et_cp_tj.getText().toString();
		String xqin=et_cp_xqin.getText().toString();
		
		
	}
	
	public void ReleasesChanPin(){
		
	}

}
