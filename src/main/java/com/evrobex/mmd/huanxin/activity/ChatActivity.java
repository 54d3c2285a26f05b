package com.evrobex.mmd.huanxin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.huanxin.adapter.MessageAdapter;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;

import java.util.List;

/**
 * The chat screen: shows a conversation's messages, marks them read, and sends the typed text
 * into it through the chat SDK. Extras: "chatType" 2 (group, the default) with "groupId", and
 * optionally "object_date" (QZChatItemEntiy, its title is the header), "add_group" and
 * "welcome_content" (shown once after joining); or "chatType" 1 (one-to-one) with "userId" (the
 * peer's chat user name), "titleName" and optionally "userInfos" (List of AuthorEntity).
 */
public class ChatActivity extends BaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	/** The peer's chat user name, or the group id. */
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText inputEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_GROUP);
		toChatUsername = getIntent().getStringExtra(chatType == CHATTYPE_SINGLE ? "userId" : "groupId");
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		setContentView(R.layout.chat_activity);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		String title = toChatUsername;
		String peerName = null;
		if (chatType == CHATTYPE_SINGLE) {
			title = peerName = initSingleChat();
		} else {
			QZChatItemEntiy group = (QZChatItemEntiy) getIntent().getSerializableExtra("object_date");
			if (group != null && !TextUtils.isEmpty(group.title)) {
				title = group.title;
			}
			String welcome = getIntent().getStringExtra("welcome_content");
			if (getIntent().getBooleanExtra("add_group", false) && !TextUtils.isEmpty(welcome)) {
				Toast.makeText(this, welcome, Toast.LENGTH_LONG).show();
			}
		}
		((TextView) findViewById(R.id.chat_title)).setText(title);
		findViewById(R.id.chat_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter(this, peerName);
		listView.setAdapter(adapter);
		inputEdit = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputEdit.getText().toString().trim();
				if (content.length() > 0) {
					sendText(content);
				}
			}
		});
	}

	/**
	 * Writes the peer's "user&name&avatar" into the conversation's ext field, which the message
	 * lists read, and returns the name for the header.
	 */
	@SuppressWarnings("unchecked")
	private String initSingleChat() {
		String name = getIntent().getStringExtra("titleName");
		String avatar = "";
		String ext = conversation.getExtField();
		if (!TextUtils.isEmpty(ext) && ext.split("&").length > 2) {
			// Keeps the avatar an earlier visit stored.
			avatar = ext.split("&")[2];
		}
		List<AuthorEntity> userInfos = (List<AuthorEntity>) getIntent().getSerializableExtra("userInfos");
		if (userInfos != null) {
			for (AuthorEntity author : userInfos) {
				if (author != null && toChatUsername.equals(author.emname)) {
					if (TextUtils.isEmpty(name)) {
						name = author.name;
					}
					if (!TextUtils.isEmpty(author.avatarUrl)) {
						avatar = author.avatarUrl;
					}
					break;
				}
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = toChatUsername;
		}
		conversation.setExtField(toChatUsername + "&" + name + "&" + avatar);
		return name;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (conversation == null) {
			// finish() was called in onCreate.
			return;
		}
		EMChatManager.getInstance().registerEventListener(newMessageListener);
		refreshMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(newMessageListener);
	}

	/** Shows the messages and marks them read (clears the unread badges of the lists). */
	private void refreshMessages() {
		conversation.resetUnreadMsgCount();
		adapter.refresh(conversation);
		listView.setSelection(adapter.getCount() - 1);
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						inputEdit.setText("");
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Shows messages that arrive for this conversation while the screen is open. */
	private EMEventListener newMessageListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			EMMessage message = (EMMessage) event.getData();
			String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
					: message.getFrom();
			if (toChatUsername.equals(from)) {
				runOnUiThread(new Runnable() {
					public void run() {
						refreshMessages();
					}
				});
			}
		}
	};
}
