/*
 * Fills one adapter from one of two sources, chosen once from "isgroup". The group source is the
 * server's list, fetched asynchronously and delivered to requestSuccess; the other is the chat
 * SDK's local conversations, read at once. groupList and userList mirror what the adapter shows,
 * so a tapped position indexes the list of the active mode. Either tap opens the chat screen with
 * the share item attached and then finishes this screen, so back returns past it.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.QZUserListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.activity.ChatActivity;
import com.evrobex.mmd.huanxin.activity.SingleChatActivity;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.model.qz.ChatGroupsEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses where to share an item: with "isgroup" true the user's chat groups (from the server),
 * otherwise the recent one-to-one conversations. The chosen chat opens with the item to send.
 * Extras: "title", "isgroup", "type" ("pro", "hos", "bak", "gro"; a group item without it counts
 * as "gro") and "data", the item.
 */
public class QZUserListActivity extends BaseActivity {

	/**
	 * Request id that requestSuccess matches to recognise the group-list reply.
	 */
	private static final int REQUEST_GROUP_LIST = 1;

	private boolean isGroup;
	private String shareType;
	private Serializable shareData;
	private QZUserListAdapter adapter;
	private List<QZChatItemEntiy> groupList = new ArrayList<QZChatItemEntiy>();
	private List<EMConversation> userList = new ArrayList<EMConversation>();
	private TextView emptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qz_user_list);

		Intent intent = getIntent();
		isGroup = intent.getBooleanExtra("isgroup", false);
		shareType = intent.getStringExtra("type");
		shareData = intent.getSerializableExtra("data");
		// A QZChatItemEntiy passed without a type is labelled "gro", so putShareItem still
		// forwards it.
		if (TextUtils.isEmpty(shareType) && shareData instanceof QZChatItemEntiy) {
			shareType = "gro";
		}

		findViewById(R.id.qz_user_list_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.qz_user_list_title)).setText(title == null ? "" : title);
		emptyText = (TextView) findViewById(R.id.qz_user_list_empty_tx);

		ListView listView = (ListView) findViewById(R.id.qz_user_list_view);
		adapter = new QZUserListAdapter(this, isGroup);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isGroup) {
					// Relies on groupList and userList holding the rows in the adapter's order.
					openGroupChat(groupList.get(position));
				} else {
					openSingleChat(userList.get(position));
				}
			}
		});

		if (isGroup) {
			requestGroupList();
		} else {
			loadConversations();
		}
	}

	/** The groups the user has joined. */
	private void requestGroupList() {
		try {
			JSONObject requestJson = new JSONObject();
			// Uses the stored login token, or an empty string when none is saved. The progress
			// dialog opens before the post, and BaseActivity closes it on either reply.
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			setProgressShown(true);
			requestHttpPost(RequestApi.RequestApiType.GET_USERCHATGROUPS, requestJson.toString(),
					REQUEST_GROUP_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The conversations with single users that have messages, newest first. */
	private void loadConversations() {
		userList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Group conversations and empty ones are skipped, so only one-to-one chats with at
			// least one message are offered.
			if (conversation != null && !conversation.isGroup() && conversation.getMsgCount() > 0) {
				userList.add(conversation);
			}
		}
		Collections.sort(userList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long left = lastMessageTime(lhs);
				long right = lastMessageTime(rhs);
				// Sorted newest first by last message time; a conversation with no last message
				// counts as time 0 and sorts last.
				return left == right ? 0 : (left > right ? -1 : 1);
			}
		});
		adapter.clearAllData();
		// Passes null for the group list in this mode; requestSuccess does the reverse.
		adapter.updateDataChanged(null, userList);
		emptyText.setVisibility(userList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static long lastMessageTime(EMConversation conversation) {
		EMMessage last = conversation.getLastMessage();
		return last == null ? 0 : last.getMsgTime();
	}

	private void openGroupChat(QZChatItemEntiy group) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", 2);
		// groupId is sent as a string, and the whole group entity goes along under "object_date".
		intent.putExtra("groupId", String.valueOf(group.groupId));
		intent.putExtra("object_date", group);
		putShareItem(intent);
		startActivity(intent);
		finish();
	}

	private void openSingleChat(EMConversation conversation) {
		String userName = conversation.getUserName();
		// The ext field is "<x>&<nickname>&<avatar>".
		String titleName = userName;
		String ext = conversation.getExtField();
		// Example: ext "a&Mia&x.jpg" gives the title "Mia"; an ext with no "&" keeps the user name
		// as the title.
		if (!TextUtils.isEmpty(ext) && ext.split("&").length > 1) {
			titleName = ext.split("&")[1];
		}
		Intent intent = new Intent(this, SingleChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", userName);
		intent.putExtra("titleName", titleName);
		putShareItem(intent);
		startActivity(intent);
		finish();
	}

	/** The chat screen sends the item of this type as a message. */
	private void putShareItem(Intent intent) {
		// Both the item and its type are needed; without either, the chat opens with nothing to
		// share.
		if (shareData != null && !TextUtils.isEmpty(shareType)) {
			intent.putExtra("type", shareType);
			intent.putExtra("qzShearEntity", shareData);
		}
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		// The super call closes the progress dialog before the reply is handled.
		super.requestSuccess(requestID, jsonStr);
		if (requestID == REQUEST_GROUP_LIST) {
			ChatGroupsEntity entity = parseObjFromJson(jsonStr, ChatGroupsEntity.class);
			groupList.clear();
			// A non-zero code, an unparseable reply or a missing payload all leave groupList
			// empty, which shows the empty text.
			if (entity != null && entity.code == 0 && entity.payload != null) {
				groupList.addAll(entity.payload);
			}
			adapter.clearAllData();
			adapter.updateDataChanged(groupList, null);
			emptyText.setVisibility(groupList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		emptyText.setVisibility(groupList.isEmpty() ? View.VISIBLE : View.GONE);
		// An "Unauthorized" failure starts the login flow instead of showing the toast.
		if ("Unauthorized".equals(failMsg)) {
			LoginHelper.getInstance().userLogin(mContext);
		} else {
			Toast.makeText(this, "请求失败，请稍候重试", Toast.LENGTH_SHORT).show();
		}
	}
}
