/*
 * Circle summary with text, counts and two icon fields: an iconUrl string and an Integer resIcon.
 */
package com.evrobex.mmd.model.qz;

import java.io.Serializable;

public class CustomQZEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String title; // 名称
	public String content;// 详情
	public String iconUrl; //图标
	public Integer resIcon; //图标
	public Integer rank;//主题数
	public Integer todayPostNumber;
	public Integer imageNumber;

}
