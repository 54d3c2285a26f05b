/*
 * Paged topic list: page and total_page give the position, circle_id gives the circle, and topics
 * holds the items.
 */
package com.evrobex.mmd.model.qz;

import com.evrobex.mmd.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 话题列表
 */
public class QZDetailEntity extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public Integer page;
	public Integer total_page;
	public Integer circle_id;
	public List<QZTopicsEntity> topics;
}
