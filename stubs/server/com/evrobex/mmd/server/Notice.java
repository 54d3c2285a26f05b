package com.evrobex.mmd.server;

/**
 * A line of the home notice ticker: "user_name <verb> content". type: 0 booked a project
 * (targetUrl = project id), 2 reviewed a hospital, 4 commented on a baike, 5 posted (user id).
 * Seeded.
 */
public class Notice {
	public String content;
	public int type;
	public String targetUrl;
	public String userName;
	public long createTime;
}
