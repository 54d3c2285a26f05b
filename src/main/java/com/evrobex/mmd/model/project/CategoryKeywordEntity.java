/*
 * Pairs one CategoryEntity with a list of THProjectEntity projects and serves as the payload of
 * CategoryDetailEntity.
 */
package com.evrobex.mmd.model.project;

import com.evrobex.mmd.model.th.THProjectEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 问吧实体类
 * 
 */
public class CategoryKeywordEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public CategoryEntity category;
	public List<THProjectEntity> projects;

}
