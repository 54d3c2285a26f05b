/*
 * Grid item holding an address and a name, extending BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class QZGridEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String qzGridUrl;
	public String name;
}
