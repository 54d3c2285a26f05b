/*
 * Tag text with Float coordinates, the same fields as TagTxtPost in the post package.
 */
package com.evrobex.mmd.model.jx;

import java.io.Serializable;

public class JXTagEntity implements Serializable {

	private static final long serialVersionUID = 10L;
	public Integer id;
	public String content; 
	public Float offset_x; // 	x坐标
	public Float offset_y; // y坐标

}
