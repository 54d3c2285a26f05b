/*
 * Tag content with Float x and y offsets, its own Integer id and a post_id, extending BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class TagEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Float offset_x;
	public Integer post_id;
	public Integer id;
	public Float offset_y;
	public String content;
}
