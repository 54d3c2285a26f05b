/*
 * One entry in a TagPost's tags list, with its text and Float coordinates.
 */
package com.evrobex.mmd.model.post;

import java.io.Serializable;

public class TagTxtPost implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer id;
	public String content; // 标签内容
	public Float offset_x; // 	x坐标
	public Float offset_y; // y坐标

}
