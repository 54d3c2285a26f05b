/*
 * Response model that carries only a list of project entries in its projects field, alongside the
 * inherited base fields.
 */
package com.evrobex.mmd.model.th;

import com.evrobex.mmd.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class THPayloadEntity extends BaseEntity implements Serializable  {

    private static final long serialVersionUID = 1L;
    public List<THProjectEntity> projects;


}
