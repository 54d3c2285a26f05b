/*
 * Version record with Integer flags and ids, an app address, a version string and a Long
 * create_time; UpdateEntity holds most of these in camelCase, with its creation time as a String.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class VersionInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer is_need_update;
	public String app_url;
	public Integer market_id;
	public Integer id;
	public Integer platform;
	public String current_version;
	public Long create_time;
}
