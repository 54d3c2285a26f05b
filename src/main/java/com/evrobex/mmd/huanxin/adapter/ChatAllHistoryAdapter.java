/*
 * Fills the conversation list, working out each row's name and avatar when the row is bound.
 * Profiles given to the constructor take precedence; otherwise the conversation's ext field is
 * used, and the row writes what it found back into that field. Rows are recycled through a view
 * holder, and every bind sets the click listener again for the row's current position.
 */
package com.evrobex.mmd.huanxin.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.MyMessageActivity;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.List;

/**
 * The one-to-one conversations of MyMessageActivity: one row per conversation with the peer's
 * avatar and name (from the fetched profiles, else from the conversation's ext field
 * "user&name&avatar"), the last message and the unread count. A row tap goes to
 * MyMessageActivity.onItemClic. Rows also write the ext field, which onItemClic reads for the
 * chat title.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	private MyMessageActivity activity;
	/**
	 * May be null; then only the ext fields name the peers.
	 */
	private List<AuthorEntity> userInfos;

	public ChatAllHistoryAdapter(MyMessageActivity activity, int textViewResourceId,
			List<EMConversation> objects, List<AuthorEntity> userInfos) {
		super(activity, textViewResourceId, objects);
		this.activity = activity;
		this.userInfos = userInfos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.chat_history_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.chat_history_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.chat_history_name);
			holder.message = (TextView) convertView.findViewById(R.id.chat_history_message);
			holder.unread = (TextView) convertView.findViewById(R.id.chat_history_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		String name = username;
		String avatar = "";
		AuthorEntity author = findAuthor(username);
		String ext = conversation.getExtField();
		// A matching profile's name is used only when non-empty, but its avatar whenever non-null,
		// even if empty.
		if (author != null) {
			if (!TextUtils.isEmpty(author.name)) {
				name = author.name;
			}
			if (author.avatarUrl != null) {
				avatar = author.avatarUrl;
			}
		} else if (!TextUtils.isEmpty(ext) && ext.split("&").length > 1) {
			String[] parts = ext.split("&");
			name = parts[1];
			avatar = parts.length > 2 ? parts[2] : "";
		}
		// Written when a profile was found, to store its latest data, or when the field was empty,
		// to seed it; no profile and no ext writes "u1&u1&". A non-empty ext without a profile is
		// left as it is.
		if (author != null || TextUtils.isEmpty(ext)) {
			conversation.setExtField(username + "&" + name + "&" + avatar);
		}
		holder.name.setText(name);
		if (!TextUtils.isEmpty(avatar)) {
			// Requests the picture at size 150 through HttpResponseConstance.getUrlImg; the else
			// branch resets recycled rows to the default picture.
			GlobalParams.loadingImg(holder.avatar, HttpResponseConstance.getUrlImg(avatar, 150));
		} else {
			holder.avatar.setImageResource(R.drawable.public_default_pic);
		}
		EMMessage last = conversation.getLastMessage();
		// A last message that is not text shows as empty.
		holder.message.setText(last != null && last.getBody() instanceof TextMessageBody
				? ((TextMessageBody) last.getBody()).getMessage() : "");
		int unread = conversation.getUnreadMsgCount();
		// Zero hides the badge; the count text is set even then.
		holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.unread.setText(String.valueOf(unread));
		// Set on every bind so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onItemClic(position, userInfos);
			}
		});
		return convertView;
	}

	/**
	 * Linear scan for the first profile whose emname equals the user name, skipping null entries;
	 * returns null when there is none or no list.
	 */
	private AuthorEntity findAuthor(String username) {
		if (userInfos != null) {
			for (AuthorEntity author : userInfos) {
				if (author != null && username.equals(author.emname)) {
					return author;
				}
			}
		}
		return null;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView unread;
	}
}
