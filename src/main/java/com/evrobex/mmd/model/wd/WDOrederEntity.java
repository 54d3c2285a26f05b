/*
 * Response model whose payload is a single project order record, paired with the shared secondary
 * payload object on top of the inherited base fields.
 */
package com.evrobex.mmd.model.wd;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;
import com.evrobex.mmd.model.WDPorjectOrderEntity;

import java.io.Serializable;

public class WDOrederEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public WDPorjectOrderEntity payload;
    public CommenPayloadEntity payload2;


}
