package com.evrobex.mmd.server;

/**
 * One entry of a user's collection of journals and posts (/collectPost?).
 */
public class Collect {
	public String userId;
	/** A journal or post id (ids are unique across kinds). */
	public String targetId;
	public long createTime;
}
