/*
 * Pairs a PersonalPageEntity payload with a CommenPayloadEntity payload2, adding both to
 * BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class PersonalDiaryEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public PersonalPageEntity payload;
	public CommenPayloadEntity payload2;
}
