/*
 * User profile with id, name, level, score, avatar, vip, emname, leavings, invitation code and
 * owner flag plus a CommenPayloadEntity payload2; its fields match UserSignEntity one for one.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class SearchUserInfoEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	
	public String name;
	
	public Integer level;
	
	public Integer score;
	
	public String avatarUrl;
	
	public String vip;
	
	public String emname;
	
	public Integer leavings;
	
	public String invitationCode;
	
	public Boolean isOwner;
	
	public CommenPayloadEntity payload2;
	
	
}
