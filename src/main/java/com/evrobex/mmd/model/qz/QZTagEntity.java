/*
 * Tag on a post, tied to it by post_id, with String offsets and its text.
 */
package com.evrobex.mmd.model.qz;

import java.io.Serializable;

public class QZTagEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public Integer id;
	public Integer post_id;
	public String offset_x;
	public String offset_y;
	public String content;
	

}
