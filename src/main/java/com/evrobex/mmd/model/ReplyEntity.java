/*
 * Reply record with Integer ids for itself, its post_id, reply_comment_id and uid, plus a Long
 * time, content, floor, like count, name, avatar and an OwnerEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

/**
 * 回复
 */
public class ReplyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Long create_time;
	public OwnerEntity owner;
	public String avatar_url;
	public Integer like_count;
	public Integer id;
	public String content;
	public Integer reply_comment_id;
	public Integer post_id;
	public Integer floor;
	public Integer uid;
	public String name;
}
