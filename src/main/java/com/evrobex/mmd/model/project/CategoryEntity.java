/*
 * Project descriptor made of an id, a title and descriptive text fields, all Strings including
 * effects. It matches HospitalTypeEntiy except that it has no isSelect or recovery.
 */
package com.evrobex.mmd.model.project;

import java.io.Serializable;

/**
 * 项目详情
 * 
 */
public class CategoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String anesthesia;
	public String crowd;
	public String duration;
	public String effects;
	public String info;
	public String leffect;
	public String method;
	public String summary;
	public String title;
}
