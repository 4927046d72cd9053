/*
 * Lists the provinces from a string resource, grouped under A–Z letter headers inside a scroll
 * view with pinned headers, and opens a follow-up screen for the province tapped. The type extra
 * chooses that screen: 0 opens PublicGroupsActivity for region groups and 1 opens AddUserActivity.
 * Any other value leaves taps with no effect.
 */
package com.telnono.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.http.AppConfig;
import com.telnono.app.util.L;
import com.telnono.app.util.StringUtils;

import calreno.android.base.utils.DensityUtils;
import calreno.android.base.view.SelfHeadFixScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ProvinceActivity extends BaseSActivity {

	private LinearLayout ll_main;
	
	/**
	 * Created when the activity object is constructed and handed to SelfHeadFixScrollView.
	 */
	Handler handler=new Handler();
	
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	/**
	 * Read once in onCreate and then checked by every province click listener.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_province);
		type = getIntent().getExtras().getInt("type");
		initUI();
		initClick();
	}

	@SuppressLint("DefaultLocale")
	@SuppressWarnings("deprecation")
	@Override
	public void initUI() {
		
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
	 	ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
	 	tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("选择省份");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		String[] datas = getResources().getStringArray(R.array.province);
		LinkedHashMap<String, List<View>> maps = new LinkedHashMap<String, List<View>>();
		for (int i = 0; i < datas.length; i++) {
			// Groups by the upper-cased first letter, so two provinces with the same letter share
			// one list of four views: row, divider, row, divider.
			String letter = StringUtils.getFirstLetter(datas[i]).toUpperCase();
			L.d("TAG", " 首字母是:"+letter+">>"+datas[i]);
			List<View> childs = maps.get(letter);
			if(childs == null){
				childs = new ArrayList<View>();
				maps.put(letter, childs);
			}
			TextView province = new TextView(this);
			province.setText("   "+datas[i]);
			province.setGravity(Gravity.CENTER_VERTICAL);
			province.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 45)));
			// The tag holds the bare name without the leading padding, and that is the value
			// passed on as the "name" extra.
			province.setTag(datas[i]);
			province.setBackgroundColor(Color.WHITE);
			province.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					L.d("TAG", "TAG:"+v.getTag());
					if(type == 0){
						startActivity(new Intent(ProvinceActivity.this,PublicGroupsActivity.class).putExtra("url", AppConfig.request_diqu).putExtra("name", v.getTag()+"").putExtra("type", "地区"));
					}else if(type == 1){
						startActivity(new Intent(ProvinceActivity.this,AddUserActivity.class).putExtra("url", AppConfig.request_diqu).putExtra("name", v.getTag()+""));
					}
				}
			});
			childs.add(province);
			
			View hline = new View(this);
			hline.setBackgroundColor(Color.GRAY);
			hline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 0.5f)));
			childs.add(hline);
			
			
		}
		
		LinkedHashMap<View, List<View>> dataList = new LinkedHashMap<View, List<View>>();
		// Walking 'A' to 'Z' fixes the alphabetical order of the sections, whatever order the
		// resource array uses; a letter key outside A–Z gets no section, so its provinces are not
		// shown.
		for (char i = 'A'; i <= 'Z'; i++) {
			String letter = i+"";
			if (maps.containsKey(letter)) {
				List<View> childs = maps.get(letter);
				if (childs.size() != 0) {
					TextView headView = new TextView(this);
					headView.setGravity(Gravity.CENTER_VERTICAL);
					headView.setText("   "+letter);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = 20;
					// Each header gets a tinted background and a 20-pixel left margin to set it
					// apart from the white province rows.
					headView.setBackgroundColor(Color.parseColor("#E1E6F6"));
					headView.setLayoutParams(layoutParams);
					
					//各首字母头部
					dataList.put(headView, maps.get(letter));
				}
			}
		}
		// The scroll view takes the ordered header-to-rows map, and the view it builds is added to
		// ll_main.
		SelfHeadFixScrollView fixScrollView = new SelfHeadFixScrollView(handler, this, dataList);
		ll_main.addView(fixScrollView.makeScrollView());
	}

	@Override
	public void initData() {
		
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
	public void initClick() {
		ll_back.setOnClickListener(this);
		
	}

}
