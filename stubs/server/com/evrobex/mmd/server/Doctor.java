package com.evrobex.mmd.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor of a hospital, shown inside the hospital and deal details. Seeded.
 */
public class Doctor {
	public String id;
	public String hospitalId;
	public String name;
	public String imageUrl;
	public String goodAt = "";
	public String content = "";
	/** Ids of leaf categories (tags). */
	public List<String> categoryIds = new ArrayList<String>();
}
