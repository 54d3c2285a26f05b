/*
 * Pairs a SharedDiaryItemEntity payload with a CommenPayloadEntity payload2 on top of BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class SharedDiaryEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public SharedDiaryItemEntity payload;
	public CommenPayloadEntity payload2;
}
