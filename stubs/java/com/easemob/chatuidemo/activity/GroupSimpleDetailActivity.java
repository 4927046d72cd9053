// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: shows a group
// (Serializable extra "groupinfo", an EMGroupInfo; String extra "level" is kept, not used) with a
// button "加入群组" that joins it through EMGroupManager, tells the result in a Toast and finishes.
// Views are built in code (no resources).
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

public class GroupSimpleDetailActivity extends Activity {
	public EMGroupInfo groupInfo;
	public String level;
	public TextView nameView;
	public Button joinButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupInfo = (EMGroupInfo) getIntent().getSerializableExtra("groupinfo");
		level = getIntent().getStringExtra("level");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		nameView = new TextView(this);
		nameView.setText(groupInfo == null || groupInfo.getGroupName() == null ? "" : groupInfo.getGroupName());
		root.addView(nameView);
		joinButton = new Button(this);
		joinButton.setText("加入群组");
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				join();
			}
		});
		root.addView(joinButton);
		setContentView(root);
	}

	void join() {
		String text;
		try {
			EMGroupManager.getInstance().joinGroup(groupInfo == null ? null : groupInfo.getGroupId());
			text = "加入群组成功";
		} catch (EaseMobException e) {
			text = "加入群组失败：" + e.getMessage();
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		finish();
	}
}
