/*
 * Notice record with a Long creation time, content, an Integer type, a user name and a target
 * address.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class PublicNoticeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long create_time;
	public String content;
	public Integer type;
	public String user_name;
	public String targetUrl;
}
