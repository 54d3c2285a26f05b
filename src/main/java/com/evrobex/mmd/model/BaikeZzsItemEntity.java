/*
 * Article record holding a title, content, cover image, browse count, author, a list of related
 * RecommendReadEntity items, an id and a createTime stored as a Long. Any field can be null.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class BaikeZzsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public String title;
	public String content; // '文章内容',
	public String imageUrl; // '封面图片链接',
	public Integer browseCount; // '浏览次数',
	public AuthorEntity author; // '主贴员工',
    public List<RecommendReadEntity> interrelated;//'相关推荐的词条',//id
	public String id;
	public Long createTime; // '发布时间',

}
