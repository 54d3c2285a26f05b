/*
 * Flat record of another comment's owner name and id, content, image array and floor, each field
 * prefixed replyComment.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class ReplyCommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String replyCommentOwnerName;

	public String[] replyCommentImageUrls;

	public String replyCommentContent;

	public String replyCommentOwnerId;

	public Integer replyCommentFloor;

}
