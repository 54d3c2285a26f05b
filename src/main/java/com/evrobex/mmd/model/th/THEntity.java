/*
 * Response model whose payload is a list of project entries, paired with a shared secondary
 * payload object and inherited base fields.
 */
package com.evrobex.mmd.model.th;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

public class THEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<THProjectEntity> payload;
    public CommenPayloadEntity payload2;

}
