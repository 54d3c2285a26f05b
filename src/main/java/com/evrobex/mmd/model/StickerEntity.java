/*
 * Sticker record with description, address, title and banner address as strings, extending
 * BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class StickerEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	public String des;
	public String url;
	public String title;
	public String banner_url;
}
