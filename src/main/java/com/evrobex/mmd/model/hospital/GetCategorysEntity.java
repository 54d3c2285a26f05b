/*
 * Response wrapper that pairs a HospitalsEntity in payload with CommenPayloadEntity data in
 * payload2, on top of whatever BaseEntity declares.
 */
package com.evrobex.mmd.model.hospital;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;

public class GetCategorysEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public HospitalsEntity payload;// 获取风格下的数据
	public CommenPayloadEntity payload2;

}
