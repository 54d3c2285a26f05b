/*
 * Detail payload that groups one project with its hospital, a list of doctors and a list of users;
 * TeHuiDetailEntity carries it as its payload.
 */
package com.evrobex.mmd.model.th;

import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.DoctorEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;

import java.io.Serializable;
import java.util.List;

public class TeHuiDetailContentEntity implements Serializable {


    private static final long serialVersionUID = 1L;
    public THProjectEntity project;
    public HospitalItemEntity hospital;
    public List<DoctorEntity> doctors;
    public List<AuthorEntity> users;

}
