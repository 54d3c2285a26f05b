/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a chat message of the in-memory chat
 * replacement (text messages only).
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message. Build an outgoing one with createSendMessage(Type.TXT), addBody(new
 * TextMessageBody(text)), setReceipt(peer user name or group id) and, for a group,
 * setChatType(ChatType.GroupChat); then EMChatManager.sendMessage. An incoming one (tests) is
 * built with createReceiveMessage, setFrom and setReceipt, and handed to
 * EMChatManager.receiveMessage.
 */
public class EMMessage {

	/** Kind of content; only text exists here. */
	public enum Type {
		TXT
	}

	/** One-to-one or group message. */
	public enum ChatType {
		Chat, GroupChat
	}

	/** Sent by this user, or received. */
	public enum Direct {
		SEND, RECEIVE
	}

	/** Delivery state of the message. */
	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static long lastId;

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private String msgId;
	private long msgTime;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** The receiver: a user name for a one-to-one message, the group id for a group message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	/** The sender's chat user name (set by sendMessage for outgoing messages). */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	/** Time the message was sent or arrived, in ms since the epoch. */
	public long getMsgTime() {
		return msgTime;
	}

	/** An extra string carried with the message (e.g. a shared item). */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}

	/** Gives the message an id and a time when it enters a conversation. */
	void stamp() {
		synchronized (EMMessage.class) {
			if (msgId == null) {
				long id = System.currentTimeMillis();
				lastId = id > lastId ? id : lastId + 1;
				msgId = String.valueOf(lastId);
			}
		}
		if (msgTime == 0) {
			msgTime = System.currentTimeMillis();
		}
	}
}
