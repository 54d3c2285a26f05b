package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A journal (diary entry) a user wrote in a circle, with its likes and comments.
 */
public class Journal {
	public String id;
	public String authorId;
	public String circleId;
	public String content = "";
	public List<String> imageUrls = new ArrayList<String>();
	public List<String> tags = new ArrayList<String>();
	public long createTime;
	public boolean top;
	/** Featured. */
	public boolean rank;
	/** Ids of the users who liked it. */
	public final List<String> praisers = new CopyOnWriteArrayList<String>();
	public final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
}
