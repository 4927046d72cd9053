/*
 * Introductory screen whose single button stores the boolean preference first_open as true, opens
 * LoginActivity and finishes itself, so back does not return here. Nothing is loaded, so initData
 * is empty and onCreate never calls it.
 */
package com.telnono.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hfhaoniu.qsh.app.R;
import com.telnono.app.storage.Preference;

/**
 * 说明页: shown on the first launch; its button records that the app was opened.
 */
public class ExplainPage extends BaseSActivity {
	public Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain_page);
		this.initUI();
		this.initClick();
	}

	@Override
	public void initUI() {
		btn_start = (Button) findViewById(R.id.btn_start);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initClick() {
		btn_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			Preference.saveBoolPreferences(this, "first_open", true);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
	}
}
