/*
 * Serializable post record with text, images as a plain array, counters, flags, an AuthorEntity
 * and a CircleEntity. Boxed counters and flags are null until set, so readers check before
 * unboxing.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class PostEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String title;
	public Long createTime;
	public String id;
	public String content;
	public String[] imageUrls;
	public Boolean top;
	public AuthorEntity author;
	public CircleEntity circle;
	public Integer views;
	public Integer commentCount;
	public Integer favCount;
	public Boolean faved;
	public Boolean collect;
}
