/*
 * Small serializable record of a title, an id and an Integer type code.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class RecommendReadEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;// 标题
	public String id;// 文章或者活动的id
	public Integer type;// 0 为文章 1为活动
}
