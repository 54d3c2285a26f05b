/*
 * Response wrapper whose payload is a list of HospitalItemEntity, the item type also used in
 * HospitalsEntity and SearchProjectEntity, plus payload2.
 */
package com.evrobex.mmd.model.project;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;

import java.io.Serializable;
import java.util.List;

public class CollectProjectListEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<HospitalItemEntity> payload;
	public CommenPayloadEntity payload2;

}
