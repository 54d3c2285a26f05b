/*
 * Update check result with platform, version, an Integer need-update flag, app address, market id,
 * status, a String creation time and id, plus a CommenPayloadEntity payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class UpdateEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public Integer platform;
	public String currentVersion;
	public Integer isNeedUpdate;
	public String appUrl;
	public Integer marketId;
	public Integer status;
	public String createTime;
	public Integer id;
	
	public CommenPayloadEntity payload2;
	
}
