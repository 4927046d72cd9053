// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: a screen that
// shows the String extra "msg" and closes on "确定". Views are built in code (no resources).
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Activity {
	public TextView messageView;
	public Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		messageView = new TextView(this);
		String msg = getIntent().getStringExtra("msg");
		messageView.setText(msg == null ? "" : msg);
		root.addView(messageView);
		okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(okButton);
		setContentView(root);
	}
}
