/*
 * Serializable entry in a keyword detail list: text, image URLs, floor, creation time, author and
 * the comment it replies to.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class KeywordDetailsListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String content;
    public Integer floor;
    public Long createTime;
    public String[] imageUrls;
    public AuthorEntity owner;
    public ReplyCommentEntity replyComment;

}
