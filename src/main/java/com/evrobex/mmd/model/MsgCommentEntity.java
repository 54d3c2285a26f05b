/*
 * Comment record that points to its post as a KeywordEntity, its author and the comment it replies
 * to. It also holds image URLs as a list of strings and a floor number.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class MsgCommentEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public Long createTime; // '评论时间'
	public KeywordEntity post; // '帖子信息'
	public AuthorEntity owner; // '评论员工信息'
	public ReplyCommentEntity replyComment; // '回复的评论'
	public List<String> imageUrls; // '评论图片链接，json'
	public Integer floor; // '当前贴中的楼层'
}
