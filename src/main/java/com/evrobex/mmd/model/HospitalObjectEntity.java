/*
 * Response wrapper with a HospitalInfoEntity payload and the shared extras.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class HospitalObjectEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public HospitalInfoEntity payload;
	public CommenPayloadEntity payload2;
}
