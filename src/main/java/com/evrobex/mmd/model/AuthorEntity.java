/*
 * Serializable user record whose public fields are filled from response data: identity, avatar,
 * invitation code, follow flags and counts, and vip, level and score values. Boxed types leave any
 * field the data omits as null.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class AuthorEntity implements Serializable{


    private static final long serialVersionUID = 1L;
    public String id;
	public String name;
	public Boolean isOwner;
	public String emname;
	public Boolean follower;
	public Integer followingCount;
	public Integer followerCount;
	public String avatarUrl;
	public String invitationCode;
	public String vip;
	public Integer leavings;
	public Integer level;
	public Integer score;
	public Boolean following;
}
