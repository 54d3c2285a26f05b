package com.evrobex.mmd.server;

/**
 * A home banner. type: 0 baike id, 1 project id, 2 hospital id, 3 category uuid, 4 web URL
 * (all in targetUrl). Seeded.
 */
public class Banner {
	public int id;
	public String imageUrl;
	public String targetUrl;
	public int type;
}
