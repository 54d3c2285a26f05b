package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A hospital with its area, tags (leaf categories), optional chat group, the reviews users write
 * and the users who collected it. The hospital itself is seeded.
 */
public class Hospital {
	public String id;
	public String name;
	public String imageUrl;
	/** Shown as is, e.g. "98%". */
	public String praiseRate = "";
	public String address = "";
	public String telephone = "";
	/** 0..5. */
	public int effects;
	/** 0..5. */
	public int service;
	/** Rich text like Project.info; never null. */
	public String content = "";
	public String goodAt = "";
	/** 1 = certified; the certified ones are listed by /commercial/hospitals?. */
	public int authentification;
	/** Key of StubState.areas. */
	public String areaId;
	/** Ids of leaf categories: the tags, and what the list's type filter matches. */
	public List<String> categoryIds = new ArrayList<String>();
	/** Its chat group's groupId, 0 for none. */
	public long chatGroupId;
	/** Newest last. */
	public final List<Review> reviews = new CopyOnWriteArrayList<Review>();
	/** Ids of the users who collected it. */
	public final List<String> collectors = new CopyOnWriteArrayList<String>();

	/** A user's review, as /hospital/hospitalComment? stores it. */
	public static class Review {
		public String id;
		public String ownerId;
		public String content = "";
		public List<String> imageUrls = new ArrayList<String>();
		public int effects;
		public int service;
		/** Treatment name. */
		public String pname = "";
		/** Treatment date as the user typed it. */
		public String time = "";
		public long createTime;
	}
}
