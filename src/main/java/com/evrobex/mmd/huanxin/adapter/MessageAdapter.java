/*
 * Draws a conversation's messages as a list, which refresh reloads in full each time ChatActivity
 * sends or receives. Each bind picks the side from the message direction, and only received rows
 * get a name, an avatar and a click to the sender's page. The same peerName and peerAvatar apply
 * to every received row; in group chats both are null.
 */
package com.evrobex.mmd.huanxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.ArrayList;

/**
 * The message list of a chat screen: one row per message of the conversation, the user's own
 * messages on the right, received ones on the left under the sender's name, after an avatar that
 * opens the sender's page.
 */
public class MessageAdapter extends ArrayAdapter<EMMessage> {

	/** Name shown over received messages in a one-to-one chat; null shows the sender's chat name. */
	private String peerName;
	/** The peer's avatar URL in a one-to-one chat; otherwise empty or null (default picture). */
	private String peerAvatar;

	public MessageAdapter(Context context, String peerName, String peerAvatar) {
		// Layout id 0, since getView inflates its own layout; the list stays empty until the first
		// refresh.
		super(context, 0, new ArrayList<EMMessage>());
		this.peerName = peerName;
		this.peerAvatar = peerAvatar;
	}

	/** Shows the conversation's messages as they are now. */
	public void refresh(EMConversation conversation) {
		// With auto-notify off, clear and addAll do not each redraw; the notifyDataSetChanged
		// below redraws once and switches auto-notify back on.
		setNotifyOnChange(false);
		clear();
		// Copies the message references as they are now; later messages appear only after the next
		// refresh.
		addAll(conversation.getAllMessages());
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_message_item, parent, false);
			holder = new ViewHolder();
			holder.box = (LinearLayout) convertView.findViewById(R.id.chat_msg_box);
			holder.from = (TextView) convertView.findViewById(R.id.chat_msg_from);
			holder.avatar = (ImageView) convertView.findViewById(R.id.chat_msg_avatar);
			holder.text = (TextView) convertView.findViewById(R.id.chat_msg_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EMMessage message = getItem(position);
		// Only messages with direction SEND count as the user's own; every other message is drawn
		// as received.
		boolean mine = message.direct == EMMessage.Direct.SEND;
		holder.box.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		if (mine) {
			// A recycled row keeps an old avatar listener, but a view set to GONE receives no
			// taps.
			holder.from.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.GONE);
		} else {
			holder.from.setVisibility(View.VISIBLE);
			holder.from.setText(TextUtils.isEmpty(peerName) ? message.getFrom() : peerName);
			holder.avatar.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(peerAvatar)) {
				// Set explicitly so a recycled row does not keep another picture.
				holder.avatar.setImageResource(R.drawable.public_default_pic);
			} else {
				GlobalParams.loadingImg(holder.avatar, HttpResponseConstance.getUrlImg(peerAvatar, 150));
			}
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PersonalHomePageActivity.class);
					// The final message lets the listener keep this row's message; its sender's
					// chat name is the user id passed on.
					intent.putExtra(PersonalHomePageActivity.HX_USER_ID, message.getFrom());
					getContext().startActivity(intent);
				}
			});
		}
		// Only text bodies show content; other kinds show as empty.
		holder.text.setText(message.getBody() instanceof TextMessageBody
				? ((TextMessageBody) message.getBody()).getMessage() : "");
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout box;
		TextView from;
		ImageView avatar;
		TextView text;
	}
}
