package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An encyclopedia (baike) entry. Seeded: no screen creates one.
 */
public class Baike {
	public String id;
	public String title;
	/** Rich text like Project.info. */
	public String content = "";
	public String imageUrl;
	public int browseCount;
	public long createTime;
	public String authorId;
	public List<Related> interrelated = new ArrayList<Related>();
	public final List<Comment> comments = new CopyOnWriteArrayList<Comment>();

	/** A recommended read: type 0 baike, 1 project (numeric id), 2 hospital. */
	public static class Related {
		public String id;
		public String title;
		public int type;

		public Related(String id, String title, int type) {
			this.id = id;
			this.title = title;
			this.type = type;
		}
	}
}
