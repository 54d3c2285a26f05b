package com.evrobex.mmd.server;

/**
 * A circle (discussion area) journals and posts belong to. Seeded: no screen creates one.
 */
public class Circle {
	public String id;
	public String title;
	public String content = "";
	public String iconUrl;
	/** Followers count shown as "rank". */
	public int rank;
	/** Listed on the home page and as recommendCircles. */
	public boolean recommended;
}
