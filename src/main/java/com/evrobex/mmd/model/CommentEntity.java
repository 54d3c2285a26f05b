/*
 * Comment record with underscore field names: ids, the author's avatar, content, floor, post and
 * user ids, like count, reply target, owner and reply users, a Long create_time and a list of
 * ImageEntity images. Boxed numbers stay null when the data omits them.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer id;//评论id
    public String avatar_url;//评论者的头像地址
    public String content;//评论的内容

    public Integer floor;//评论的id为二楼或者三楼
    public Integer post_id;//帖子的id
    public Integer uid;//评论者id
    public Integer like_count;//点赞的次数
    public Integer reply_comment_id;//回复者id

    public OwnerEntity owner;//评论的用户

    public ReplyEntity reply;//回复的用户

    public Long create_time;//评论的时间
    public List<ImageEntity> image_urls;//帖子的图片地址
    public String name;
}
