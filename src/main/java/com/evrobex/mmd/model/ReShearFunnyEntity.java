/*
 * Serializable post-like record with images, text, counters, flags, an author, a TagEntity list, a
 * title and a recommend image address. Unlike the BaseEntity subclasses here, it declares its own
 * Integer code and CommenPayloadEntity payload2 directly.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class ReShearFunnyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String[] imageUrls;
	public Long createTime;
	public String id;
	public Boolean top;
	public String content;
	public Integer favCount;
	public Integer commentCount;
	public AuthorEntity author;
	public Boolean collect;
	public Boolean faved;
	public List<TagEntity> tags;
	public String title;
	public String recommendImageUrl;

	public Integer code;
	public CommenPayloadEntity payload2;

	public Integer views;
}
