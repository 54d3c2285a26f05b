/*
 * Extends BaseEntity with one HotTalkPicsItemEntity, imported from the qz subpackage, named
 * topicDetail.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;

import java.io.Serializable;

public class TopicDetailEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public HotTalkPicsItemEntity topicDetail;
}
