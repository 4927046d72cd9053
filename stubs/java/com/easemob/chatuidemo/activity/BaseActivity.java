// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: a plain Activity with back(View).
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {
	/** Target of the top bar's back button (android:onClick="back"). */
	public void back(View v) {
		finish();
	}
}
