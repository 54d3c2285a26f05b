/*
 * One topic in QZDetailEntity's topics list, carrying post text, counts, images, tags, top likers
 * and owner details.
 */
package com.evrobex.mmd.model.qz;

import com.evrobex.mmd.model.ImageEntity;
import com.evrobex.mmd.model.OwnerEntity;
import com.evrobex.mmd.model.TopLikeEntity;

import java.io.Serializable;
import java.util.List;

public class QZTopicsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer id;
	public Integer type;
	public Integer circle_id;
	public Integer user_id;
	public String name;
	public String content;
	public String avatar_url;
	public String title;
	public Long date;
	public Integer comment_count;
	public Integer visit_count;
	public Integer like_count;
	public String des;
	public String imgs;
	/**
	 * is_hot, is_top and is_selection are Integer, so any check compares the numeric value and
	 * must allow null.
	 */
	public Integer is_hot;
	public Integer is_top;
	public Integer uid;
	public List<ImageEntity> image_urls;
	public OwnerEntity owner;
	/**
	 * Unlike HotTalkPicsItemEntity, a topic carries QZTagEntity tags and is_hot but no sticker_id.
	 */
	public List<QZTagEntity> tags;
	public List<TopLikeEntity> top_likers;
	public Integer is_selection;

}
