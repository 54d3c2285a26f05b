/*
 * Selectable type option with id, title and icon address; isSelect starts false rather than null
 * when built by the constructor.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class SelectPostTypeEneity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public Boolean isSelect = false;
	public String iconUrl;
}
