/*
 * Response wrapper whose payload is the top level of a ChildsEntity tree, with CommenPayloadEntity
 * data in payload2.
 */
package com.evrobex.mmd.model.project;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 左侧分类
 * 
 */
public class SearchCategorysEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<ChildsEntity> payload;
	public CommenPayloadEntity payload2;
}
