package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A circle post (/addPost?): type 1 a text topic with up to four pictures, type 0 a sticker
 * picture with text tags placed on it. Its likes and comments are kept with it.
 */
public class Post {
	public static final int TYPE_STICKER = 0;
	public static final int TYPE_TEXT = 1;

	public String id;
	public int type;
	public String authorId;
	/** "" when the post was sent without a known circle (circle_id 0). */
	public String circleId = "";
	public String title = "";
	public String content = "";
	/** The sticker post's description. */
	public String des = "";
	public List<String> imageUrls = new ArrayList<String>();
	public List<Tag> tags = new ArrayList<Tag>();
	/** The sticker put on the picture, 0 for none. */
	public int stickerId;
	public long createTime;
	public boolean top;
	public int views;
	/** Ids of the users who liked it, oldest first. */
	public final List<String> likers = new CopyOnWriteArrayList<String>();
	public final List<Comment> comments = new CopyOnWriteArrayList<Comment>();

	/** A text tag placed on a sticker picture. */
	public static class Tag {
		public int id;
		public String content = "";
		public float offsetX;
		public float offsetY;
	}
}
