/*
 * Response wrapper whose payload is a list of QZItemEntity circles, with CommenPayloadEntity data
 * in payload2.
 */
package com.evrobex.mmd.model.qz;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

public class QZEntity extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<QZItemEntity> payload;
	public CommenPayloadEntity payload2;
}
