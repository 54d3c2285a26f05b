package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bookable deal (project) of a hospital. Seeded: no screen creates one.
 */
public class Project {
	public int id;
	public String hospitalId = "";
	/** "/" is shown as a line break by the app. */
	public String name;
	/** Rich text: segments split on "<br/>", image segments as <img src="...?w_h&...">. */
	public String info = "";
	public List<String> contentImageUrls = new ArrayList<String>();
	public String imageUrl;
	/** Lines separated by "\n". */
	public String recommendReason = "";
	public String content = "";
	public String salePrice;
	public String originalPrice;
	/** "0", "0元" or containing "-" means free. */
	public String deposit;
	/** Numeric text; below 0 unlimited. */
	public String quota;
	/** Booked count. */
	public int contract;
	public int badge;
	public long createTime;
	/** "yyyy-MM-dd". */
	public String startTime;
	public String offTime;
	/** Ids of the users who marked ("want") it; rank = size. */
	public final List<String> markers = new CopyOnWriteArrayList<String>();
	/** Ids of the users who collected it (star), oldest first. */
	public final List<String> collectors = new CopyOnWriteArrayList<String>();
}
