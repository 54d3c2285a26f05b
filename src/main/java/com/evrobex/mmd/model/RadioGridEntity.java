/*
 * Grid item with an image address and a title, extending BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class RadioGridEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imgUrl;
	public String title;
}
