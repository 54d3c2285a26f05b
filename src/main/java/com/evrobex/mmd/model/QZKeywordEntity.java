/*
 * Carries a list of KeywordEntity as payload and a CommenPayloadEntity as payload2, extending
 * BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class QZKeywordEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public CommenPayloadEntity payload2;
	public List<KeywordEntity> payload;
}
