/*
 * Response model that pairs the project detail content, as payload, with the shared secondary
 * payload object and inherited base fields.
 */
package com.evrobex.mmd.model.th;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;

public class TeHuiDetailEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public TeHuiDetailContentEntity payload;
    public CommenPayloadEntity payload2;

}
