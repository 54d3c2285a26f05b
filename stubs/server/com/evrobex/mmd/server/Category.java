package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A project category of the three-level tree of /getCategorys? (its id is the tree's uuid). The
 * leaves are the hospital and doctor tags and the hospital list's types. Seeded.
 */
public class Category {
	public String id;
	/** "" for a top-level node. */
	public String parentId = "";
	public String title;
	public String summary = "";
	public String method = "";
	public String effects = "";
	public String leffect = "";
	public String crowd = "";
	public String duration = "";
	public String anesthesia = "";
	public String recovery = "";
	/** Rich text like Project.info; never null. */
	public String info = "";
	/** Projects shown under the category's detail. */
	public List<Integer> projectIds = new ArrayList<Integer>();
}
