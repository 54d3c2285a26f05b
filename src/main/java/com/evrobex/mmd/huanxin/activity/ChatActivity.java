/*
 * Runs one chat screen over a conversation kept by the chat SDK. onCreate takes the conversation
 * id from the extras and sets up the header, the adapter and the buttons, and may send a shared
 * item; onResume registers the message listener and redraws, and onPause unregisters it. Sending
 * and receiving both end in refreshMessages, which reloads the whole conversation into
 * MessageAdapter and clears the unread count. Group settings are a chain: a member request, then
 * requestSuccess opens the settings for a result, and onActivityResult closes this screen when the
 * user left.
 */
package com.evrobex.mmd.huanxin.activity;

import android.content.Intent;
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
import com.evrobex.mmd.activity.QZChatSettingActivity;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.fragment.HomeQZFragment;
import com.evrobex.mmd.huanxin.adapter.MessageAdapter;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.RequestApi.RequestApiType;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat screen: shows a conversation's messages, marks them read, and sends the typed text
 * into it through the chat SDK. Extras: "chatType" 2 (group, the default) with "groupId", and
 * optionally "object_date" (QZChatItemEntiy, its title is the header), "add_group" and
 * "welcome_content" (shown once after joining); or "chatType" 1 (one-to-one) with "userId" (the
 * peer's chat user name), "titleName" and optionally "userInfos" (List of AuthorEntity). With
 * "type" and "qzShearEntity" (an item shared from QZUserListActivity or QZChatInfoActivity) it
 * sends that item into the conversation once. A group chat opened with its record has a button
 * to the group settings, which get the member list of /getGroupMembers?; after the user leaves
 * the group there, this screen closes too. A received message's avatar opens the sender's page.
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Values of the "chatType" extra; any value other than 1 is treated as a group chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	/** The peer's chat user name, or the group id. */
	private String toChatUsername;
	/**
	 * Null only when onCreate finished early for a missing id, which onResume checks.
	 */
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText inputEdit;
	/**
	 * Non-null only in group chats opened with "object_date"; only then is the settings button
	 * shown, so requestSuccess can read its title.
	 */
	private QZChatItemEntiy group;

	/**
	 * Ids given to requestHttpPost and startActivityForResult, which the replies are told apart
	 * by.
	 */
	private static final int REQUEST_GROUP_MEMBERS = 1;
	private static final int REQUEST_SETTING = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_GROUP);
		toChatUsername = getIntent().getStringExtra(chatType == CHATTYPE_SINGLE ? "userId" : "groupId");
		// Without an id there is no conversation to open, so the screen closes before any layout
		// is set.
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		setContentView(R.layout.chat_activity);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// The id is the header when no better name is known.
		String title = toChatUsername;
		String peerName = null;
		String peerAvatar = null;
		if (chatType == CHATTYPE_SINGLE) {
			title = peerName = initSingleChat();
			// Reads back the avatar initSingleChat has just written; the -1 limit keeps an empty
			// trailing avatar, so "u1&Amy&" still splits into three parts and index 2 is "".
			peerAvatar = conversation.getExtField().split("&", -1)[2];
		} else {
			group = (QZChatItemEntiy) getIntent().getSerializableExtra("object_date");
			if (group != null && !TextUtils.isEmpty(group.title)) {
				title = group.title;
			}
			String welcome = getIntent().getStringExtra("welcome_content");
			// The welcome toast needs both the join flag and a non-empty text.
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
		// Both values stay null in group chats, so MessageAdapter shows each sender's chat name
		// and the default picture.
		adapter = new MessageAdapter(this, peerName, peerAvatar);
		listView.setAdapter(adapter);
		inputEdit = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputEdit.getText().toString().trim();
				// Blank or whitespace-only input is ignored; the trimmed text is what gets sent.
				if (content.length() > 0) {
					sendText(content);
				}
			}
		});
		if (group != null) {
			View settingBtn = findViewById(R.id.chat_setting_btn);
			settingBtn.setVisibility(View.VISIBLE);
			settingBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestGroupMembers();
				}
			});
		}
		Serializable shared = getIntent().getSerializableExtra("qzShearEntity");
		// A recreated activity still has the same intent; the saved-state check keeps the item
		// from being sent a second time.
		if (savedInstanceState == null && shared != null) {
			sendText(shareText(shared));
		}
	}

	/** The text of a shared item ("type" pro, hos, bak or gro): its kind and its title. */
	private String shareText(Serializable shared) {
		// Anything that is not a project, hospital or wiki item is cast to the group type.
		if (shared instanceof THProjectEntity) {
			return "【分享项目】" + ((THProjectEntity) shared).name;
		} else if (shared instanceof HospitalItemEntity) {
			return "【分享医院】" + ((HospitalItemEntity) shared).name;
		} else if (shared instanceof BaikeZzsItemEntity) {
			return "【分享百科】" + ((BaikeZzsItemEntity) shared).title;
		}
		return "【分享群组】" + ((QZChatItemEntiy) shared).title;
	}

	private void requestGroupMembers() {
		try {
			JSONObject requestJson = new JSONObject();
			// The conversation id of a group chat is the group id.
			requestJson.put("group_id", toChatUsername);
			setProgressShown(true);
			requestHttpPost(RequestApiType.GET_GROUPMEMBERS, requestJson.toString(), REQUEST_GROUP_MEMBERS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The settings screen reads the member reply as it came (first member = owner). */
	@Override
	public void requestSuccess(int requestID, String jsonString) {
		super.requestSuccess(requestID, jsonString);
		if (requestID == REQUEST_GROUP_MEMBERS) {
			Intent intent = new Intent(this, QZChatSettingActivity.class);
			intent.putExtra(QZChatSettingActivity.GROUPNAME, group.title);
			intent.putExtra(QZChatSettingActivity.GROUPID, toChatUsername);
			intent.putExtra(QZChatSettingActivity.GROUPDATE, group);
			intent.putExtra(QZChatSettingActivity.GROUPUSERLIST, jsonString);
			startActivityForResult(intent, REQUEST_SETTING);
		}
	}

	@Override
	public void requestFailure(int requestID, String fail) {
		super.requestFailure(requestID, fail);
		// Any failed request, the member list included, ends in this toast.
		Toast.makeText(this, "请求失败，请稍候重试", Toast.LENGTH_SHORT).show();
	}

	/** The user left the group in its settings. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled settings screen leaves the chat open; only RESULT_OK sets the static
		// HomeQZFragment.isExitGroup flag and closes it.
		if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
			HomeQZFragment.isExitGroup = true;
			finish();
		}
	}

	/**
	 * Writes the peer's "user&name&avatar" into the conversation's ext field, which the message
	 * lists read, and returns the name for the header.
	 */
	@SuppressWarnings("unchecked")
	private String initSingleChat() {
		// The name comes from "titleName" first, then from the matching author, then from the chat
		// id. The avatar prefers the match's non-empty avatarUrl over the stored one.
		String name = getIntent().getStringExtra("titleName");
		String avatar = "";
		String ext = conversation.getExtField();
		// At least three parts are needed for index 2 to exist.
		if (!TextUtils.isEmpty(ext) && ext.split("&").length > 2) {
			// Keeps the avatar an earlier visit stored.
			avatar = ext.split("&")[2];
		}
		List<AuthorEntity> userInfos = (List<AuthorEntity>) getIntent().getSerializableExtra("userInfos");
		if (userInfos != null) {
			for (AuthorEntity author : userInfos) {
				// The first author whose emname is this chat's id wins; null entries are skipped.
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
		// Always rewritten, so the lists see the latest name and avatar; with no avatar known this
		// is, for example, "u1&Amy&".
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
		// Registered only between onResume and onPause; messages that arrive while paused show up
		// through the refreshMessages call below.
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
		// Scrolls to the last row so the newest message is in view.
		listView.setSelection(adapter.getCount() - 1);
	}

	private void sendText(String content) {
		// A new message counts as one-to-one unless the chat type is set, which is done only for
		// groups.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The recipient is the peer's chat name or the group id.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback is not assumed to run on the main thread, so view work is posted to
				// it.
				runOnUiThread(new Runnable() {
					public void run() {
						// Cleared only on success, so failed text stays in the box for another
						// try; sending a shared item clears the box as well.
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
			// Events whose data is not a message are ignored.
			if (!(event.getData() instanceof EMMessage)) {
				return;
			}
			EMMessage message = (EMMessage) event.getData();
			// Group messages are matched by their target, the group id, and one-to-one messages by
			// their sender; a group message to "g1" refreshes only the screen open on "g1".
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
