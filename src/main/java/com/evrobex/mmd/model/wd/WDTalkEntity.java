/*
 * Response model with a keyword list payload and the shared secondary payload; it has the same
 * payload shape as WDCollectEntity but extends BaseEntity and has no code field.
 */
package com.evrobex.mmd.model.wd;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;
import com.evrobex.mmd.model.KeywordEntity;

import java.io.Serializable;
import java.util.List;

public class WDTalkEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<KeywordEntity> payload;
    public CommenPayloadEntity payload2;
}
