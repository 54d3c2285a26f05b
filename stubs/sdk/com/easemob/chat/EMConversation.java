/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a conversation of the in-memory chat
 * replacement.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one peer user or in one group (the user name is then the group id),
 * with the count of received messages not yet read and a free ext field (the app keeps
 * "x&amp;nickname&amp;avatar" in it).
 */
public class EMConversation {

	private final String username;
	private boolean group;
	private String extField;
	private int unreadMsgCount;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	/** The peer's chat user name, or the group id. */
	public String getUserName() {
		return username;
	}

	/** True for a group conversation (a group of that id is known, or group messages were exchanged). */
	public boolean isGroup() {
		synchronized (this) {
			if (group) {
				return true;
			}
		}
		return EMGroupManager.getInstance().getGroup(username) != null;
	}

	public synchronized String getExtField() {
		return extField;
	}

	public synchronized void setExtField(String extField) {
		this.extField = extField;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** Marks every message read (call it when the conversation is shown). */
	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	/** The messages, oldest first (a copy). */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			group = true;
		}
		if (unread) {
			unreadMsgCount++;
		}
	}
}
