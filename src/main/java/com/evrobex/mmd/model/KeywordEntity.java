/*
 * Post record holding a title and content, top, faved and collect flags, counts, an image URL
 * array plus a recommended image, an id, author, Long createTime, circle and tags. Because the
 * flags are boxed Booleans, a missing flag reads as null rather than false. CirclePostEntity and
 * MsgCommentEntity nest this record as post.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class KeywordEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public Boolean top; // 是否置顶
    public Boolean faved; // 是否喜欢
	public Boolean collect; // 是否已收藏
	public Integer favCount;
	public Integer views; // 阅读次数
	public String[] imageUrls;
	public String recommendImageUrl;
	public String id;
	public Integer commentCount; // '评论数'
	public AuthorEntity author; // 发帖员工的信息
	public Long createTime; // 发帖子的时间
	public CircleEntity circle;
	public List<TagEntity> tags;
}
