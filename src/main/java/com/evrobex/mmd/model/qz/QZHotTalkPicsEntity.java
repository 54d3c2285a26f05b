/*
 * Paged response of HotTalkPicsItemEntity items, with page, total_page and a type value beside the
 * list.
 */
package com.evrobex.mmd.model.qz;

import com.evrobex.mmd.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class QZHotTalkPicsEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer page; 
	public Integer total_page;
	public Integer type;
	public List<HotTalkPicsItemEntity> hot_topics;
}
