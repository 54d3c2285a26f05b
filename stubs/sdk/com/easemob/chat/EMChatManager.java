/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager): the core of a small
 * in-memory chat replacement (the real SDK is served only as an AAR of another package). There is
 * no chat server: messages sent are kept in the sender's conversations, and tests deliver incoming
 * messages with receiveMessage. State lives as long as the process.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in chat user and that user's conversations. Each user keeps his own conversations
 * across logout and login. Callbacks run at once on the calling thread; listeners registered with
 * registerEventListener hear of each incoming message on the thread that delivered it.
 */
public class EMChatManager {

	/** Error code handed to EMCallBack.onError. */
	public static final int ERROR_NOT_LOGGED_IN = -1;
	public static final int ERROR_INVALID_USER = -2;

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	/** Conversations by owning chat user, then by peer user name or group id. */
	private final Map<String, Map<String, EMConversation>> conversationsByUser =
			new HashMap<String, Map<String, EMConversation>>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Logs the chat user in (any non-empty name and password); callback.onSuccess or onError at once. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			if (callback != null) {
				callback.onError(ERROR_INVALID_USER, "invalid username or password");
			}
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The logged-in chat user name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** True while a chat user is logged in. */
	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	/** The conversation with a peer user or a group id, created empty if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		Map<String, EMConversation> mine = myConversations();
		EMConversation conversation = mine.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
			mine.put(username, conversation);
		}
		return conversation;
	}

	/** Every conversation of the logged-in user by user name / group id, including empty ones (a copy). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(myConversations());
	}

	/** Unread messages of all conversations of the logged-in user. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : myConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Sends a message from the logged-in user: it is stamped and stored in the conversation with
	 * its receiver (peer or group id), then callback.onSuccess. Without a logged-in user the status
	 * is FAIL and callback.onError gets ERROR_NOT_LOGGED_IN.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser != null && message.getTo() != null) {
				message.setFrom(currentUser);
				message.direct = EMMessage.Direct.SEND;
				message.stamp();
				getConversation(message.getTo()).addMessage(message, false);
				message.status = EMMessage.Status.SUCCESS;
			} else {
				message.status = EMMessage.Status.FAIL;
			}
		}
		if (callback != null) {
			if (message.status == EMMessage.Status.SUCCESS) {
				callback.onSuccess();
			} else {
				callback.onError(ERROR_NOT_LOGGED_IN, "no chat user logged in or no receiver");
			}
		}
	}

	/**
	 * Test and replacement hook: a message arrives for the logged-in user. It is stored as unread
	 * in the conversation with its sender (or with its group, getTo(), for a GroupChat message),
	 * then every registered listener gets an EventNewMessage on this thread.
	 *
	 * @throws IllegalStateException when no chat user is logged in
	 * @throws IllegalArgumentException when the message names no sender (one-to-one) or no group
	 */
	public void receiveMessage(EMMessage message) {
		synchronized (this) {
			if (currentUser == null) {
				throw new IllegalStateException("no chat user logged in");
			}
			String key = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (key == null) {
				throw new IllegalArgumentException("message has no sender (or no group id for a group message)");
			}
			if (message.getTo() == null) {
				message.setReceipt(currentUser);
			}
			message.direct = EMMessage.Direct.RECEIVE;
			message.status = EMMessage.Status.SUCCESS;
			message.stamp();
			getConversation(key).addMessage(message, true);
		}
		EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
		for (EMEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	public void registerEventListener(EMEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** Test hook: forgets the user, all conversations, groups and listeners. */
	public void reset() {
		synchronized (this) {
			currentUser = null;
			conversationsByUser.clear();
			EMGroupManager.getInstance().clear();
		}
		listeners.clear();
	}

	private Map<String, EMConversation> myConversations() {
		String owner = currentUser != null ? currentUser : "";
		Map<String, EMConversation> mine = conversationsByUser.get(owner);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversationsByUser.put(owner, mine);
		}
		return mine;
	}
}
