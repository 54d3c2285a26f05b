/*
 * Holds the same five fields as TagEntity: Float offsets, Integer post_id and id, and content,
 * extending BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class TagPost extends BaseEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public Float offset_x;
	
	public Float offset_y;
	
	public Integer post_id;
	
	public Integer id;
	
	public String content;
}
