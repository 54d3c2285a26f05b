/*
 * Sticker reference for a post: an id plus Float x and y offsets.
 */
package com.evrobex.mmd.model.post;

import java.io.Serializable;

public class StickerPost implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public Integer id;
	public Float offset_x; // 	x坐标
	public Float offset_y; // y坐标
}
