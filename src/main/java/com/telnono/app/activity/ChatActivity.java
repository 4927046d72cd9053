/*
 * Shows the message history with one other user and sends new text messages to that user through
 * the Easemob chat SDK. onCreate reads the peer id from the userId extra before initUI, because
 * both the title and the conversation lookup use it. initData turns every stored message of that
 * conversation into a one-line string through rowText. sendText appends a row the same way once
 * the SDK reports success, so the list holds plain strings rather than message objects.
 */
package com.telnono.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.hfhaoniu.qsh.app.R;
import com.telnono.app.util.StringUtils;
import com.telnono.app.util.Toasts;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the conversation with the user of extra userId, and sending a text message to them.
 */
public class ChatActivity extends BaseSActivity {
	public RelativeLayout rl_top;
	public LinearLayout ll_back;
	public TextView tv_title;
	public ListView lv_chat;
	public EditText et_content;
	public Button btn_send;
	private String userId;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);
		userId = getIntent().getStringExtra("userId");
		this.initUI();
		this.initData();
		this.initClick();
	}

	@Override
	public void initUI() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top.setBackgroundColor(getResources().getColor(R.color.navigation_color));
		tv_title.setText(userId);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
		lv_chat.setAdapter(adapter);
	}

	@Override
	public void initData() {
		for (EMMessage message : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
			list.add(rowText(message));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initClick() {
		ll_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	/** One row: the sender and the text of a text message. */
	private String rowText(EMMessage message) {
		MessageBody body = message.getBody();
		// Any body that is not a TextMessageBody yields an empty text, so such a message still
		// gets a row showing only its sender.
		String text = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "";
		return message.getFrom() + "：" + text;
	}

	public void sendText(String text) {
		// The text is not trimmed before this check, so whether blank input gets through depends
		// on StringUtils.isEmpty.
		if (StringUtils.isEmpty(text)) {
			Toasts.showTips(this, R.drawable.tips_error, "消息内容不能为空!");
			return;
		}
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setReceipt(userId);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Views may only be touched on the UI thread, so the row, the refresh and the
				// clearing are posted with runOnUiThread. The input is cleared only on success, so
				// a failed send keeps the typed text.
				runOnUiThread(new Runnable() {
					public void run() {
						list.add(rowText(message));
						adapter.notifyDataSetChanged();
						et_content.setText("");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String msg) {
				// The error toast is also posted to the UI thread; the error code is not shown to
				// the user.
				runOnUiThread(new Runnable() {
					public void run() {
						Toasts.showTips(ChatActivity.this, R.drawable.tips_error, msg);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_send:
			sendText(et_content.getText().toString());
			break;
		}
	}
}
