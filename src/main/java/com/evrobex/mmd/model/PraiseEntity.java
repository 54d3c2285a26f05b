/*
 * Adds only a CommenPayloadEntity payload2 to what BaseEntity carries.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class PraiseEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public CommenPayloadEntity payload2;
}
