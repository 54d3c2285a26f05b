/*
 * Sticker description whose offset_x and offset_y are Strings, so numeric placement needs parsing
 * first.
 */
package com.evrobex.mmd.model.jx;

import java.io.Serializable;

public class JXStickerEntity implements Serializable {

	private static final long serialVersionUID = 11L;
	public String title;
	public String des;
	public Integer id;
	public String url;
	public String offset_x;
	public String offset_y;
	

}
