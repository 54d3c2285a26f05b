/*
 * Response wrapper whose payload is a CategoryKeywordEntity, which pairs a category with its
 * projects, plus payload2.
 */
package com.evrobex.mmd.model.project;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;

/**
 * 专业问吧
 * 
 */
public class CategoryDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public CategoryKeywordEntity payload;
	public CommenPayloadEntity payload2;

}
