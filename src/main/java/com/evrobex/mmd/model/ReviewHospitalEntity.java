/*
 * Extends BaseEntity with a THProjectEntity list from the th subpackage as payload and a
 * CommenPayloadEntity payload2.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.th.THProjectEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 点评医院
 */
public class ReviewHospitalEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<THProjectEntity> payload;
	public CommenPayloadEntity payload2;
}
