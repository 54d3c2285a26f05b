package com.evrobex.mmd.server;

/**
 * A notice to the owner of a journal or post (or of a comment replied to) that another user
 * collected, liked, commented on or replied to it (/getMessages?).
 */
public class Message {
	public static final int COLLECTED = 0;
	public static final int LIKED = 1;
	public static final int COMMENTED = 2;
	public static final int REPLIED = 3;

	public String id;
	/** The user the message is for. */
	public String toUserId;
	/** The user who acted. */
	public String fromUserId;
	public int type;
	/** The journal or post acted on. */
	public String targetId;
	/** The comment made (types 2 and 3), else null. */
	public Comment comment;
	public long createTime;
	/** Cleared once /getMessages? has listed it. */
	public boolean unread = true;
}
