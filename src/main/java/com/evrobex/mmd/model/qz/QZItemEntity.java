/*
 * Circle list entry with display text, counts and an isSelect value that starts false on a new
 * instance.
 */
package com.evrobex.mmd.model.qz;

import java.io.Serializable;

public class QZItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public Boolean isSelect = false; //是否选中
	public String title; // 名称
	public String content;// 详情
	public String iconUrl; //头像
	public Integer rank;//关注数
	public Integer todayPostNumber;
	public Integer imageNumber;
	
}
