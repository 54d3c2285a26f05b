/*
 * Pairs a PostTypeDetaEntity payload with a CommenPayloadEntity payload2 on top of BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class PostTypeEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public PostTypeDetaEntity payload;
	public CommenPayloadEntity payload2;
}
