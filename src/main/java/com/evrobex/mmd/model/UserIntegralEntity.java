/*
 * Pairs a UserIntegralListEntity payload with a CommenPayloadEntity payload2 on top of BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class UserIntegralEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public CommenPayloadEntity payload2;
	
	public UserIntegralListEntity payload;
	
}
