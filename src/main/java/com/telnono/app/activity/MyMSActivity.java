/*
 * Four-tab screen in which the label at each index belongs to the fragment at the same index.
 * initUI adds all four fragments to one container in a single transaction and then selects tab 0.
 * select shows one fragment, hides the others and colours the matching label, so no fragment is
 * recreated when tabs change.
 */
package com.telnono.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.fragment.MyMsFramgemt;
import com.telnono.app.fragment.MyYDFragment;
import com.telnono.app.fragment.PYMYFragment;
import com.telnono.app.fragment.YDMYFragment;

/**
 * 我的秘书: four tabs, the secretaries I hired or booked and those who hired or booked me.
 */
public class MyMSActivity extends FragmentActivity implements View.OnClickListener {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public TextView[] tabs;
	public Fragment[] fragments = { new MyMsFramgemt(), new MyYDFragment(), new PYMYFragment(), new YDMYFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_ms);
		this.initUI();
		this.initClick();
	}

	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText("我的秘书");
		// This order must match fragments, since select and onClick pair tabs[j] with
		// fragments[j].
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2),
				(TextView) findViewById(R.id.tv_tab3), (TextView) findViewById(R.id.tv_tab4) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			ft.add(R.id.fl_content, f);
		}
		ft.commit();
		select(0);
	}

	public void initClick() {
		ll_back.setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	/** 显示第i个标签页 */
	public void select(int i) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The loop runs to fragments.length but also indexes tabs, so the two arrays must stay the
		// same length.
		for (int j = 0; j < fragments.length; j++) {
			tabs[j].setTextColor(getResources().getColor(j == i ? R.color.navigation_color : R.color.common_text));
			if (j == i) {
				ft.show(fragments[j]);
			} else {
				ft.hide(fragments[j]);
			}
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
			return;
		}
		// Tabs are matched by identity against the clicked view, not by id. A click on anything
		// other than a tab or the back button does nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				select(i);
			}
		}
	}
}
