/*
 * Holds the list of HospitalItemEntity records that GetCategorysEntity carries as its payload.
 */
package com.evrobex.mmd.model.hospital;

import java.io.Serializable;
import java.util.List;

public class HospitalsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<HospitalItemEntity> hospitals;//医院分类
}
