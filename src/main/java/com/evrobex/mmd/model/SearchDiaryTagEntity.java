/*
 * Extends BaseEntity with a list of PersonalDiaryListEntity diary entries as payload and a
 * CommenPayloadEntity payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class SearchDiaryTagEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public CommenPayloadEntity payload2;
	public List<PersonalDiaryListEntity> payload;
}
