package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a journal, post or encyclopedia entry; floor counts 1..n within its parent.
 */
public class Comment {
	public String id;
	public String ownerId;
	public String content = "";
	public List<String> imageUrls = new ArrayList<String>();
	public long createTime;
	public int floor;
	/** The comment this one replies to, or null. */
	public Comment replyTo;
}
