/*
 * One post with its author, circle, tags, images and counters, using boxed types so that missing
 * values remain null.
 */
package com.evrobex.mmd.model.jx;

import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.CircleEntity;
import com.evrobex.mmd.model.TagEntity;

import java.io.Serializable;
import java.util.List;

public class JXPostEntity implements Serializable{
	
    private static final long serialVersionUID = 1L;
    
    public String id;
	public AuthorEntity author;
	public String title;
	public String content;
	/**
	 * Images are a plain String array here, unlike the List fields elsewhere, so its length is
	 * fixed once it is assigned.
	 */
	public String[] imageUrls;
	public CircleEntity circle;
	public List<TagEntity> tags;
	public String recommendImageUrl;
	public Integer commentCount;
	public Integer favCount;
	public Long createTime;//创建时间
	public Integer views; // 浏览数
	public Boolean top; // 是否置顶
	public Boolean faved; // 是否收藏
	public Boolean collect;

}
