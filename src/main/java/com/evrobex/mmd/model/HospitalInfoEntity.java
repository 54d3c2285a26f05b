/*
 * Hospital detail block holding the hospital item, its projects and doctors, a comment count and
 * an isJoined Integer. It extends BaseEntity even though HospitalObjectEntity nests it as payload,
 * so it also carries header fields.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.th.THProjectEntity;

import java.io.Serializable;
import java.util.List;

public class HospitalInfoEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public HospitalItemEntity hospital;
	public List<THProjectEntity> projects;
	public List<DoctorEntity> doctors;
	public Integer commentCount;
	public Integer isJoined;
}
