/*
 * One diary entry with its text, image addresses, tags, counters and flags, its AuthorEntity and a
 * DiscussionAreaEntity held in circle. Boxed fields stay null until set.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class PersonalDiaryListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<String> imageUrls;

	public Long createTime;

	public String id;

	public Boolean top;

	public String content;

	public Integer comment;

	public Integer praise;

	public AuthorEntity author;

	public Boolean rank;

	public List<String> tags;

	public DiscussionAreaEntity circle;
}
