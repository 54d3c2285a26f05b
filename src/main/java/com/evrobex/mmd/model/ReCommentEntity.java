/*
 * One comment with owner, text, creation time, images and floor number, plus a nested
 * ReplyCommentEntity and a CommenPayloadEntity payload2, extending BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class ReCommentEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public AuthorEntity owner;
	public String id;
	public String content;
	public Long createTime;
	public List<String> imageUrls;
	public Integer floor;
	public ReplyCommentEntity replyComment;
	
	public CommenPayloadEntity payload2;
	
}
