/*
 * Response model holding a keyword list payload, the shared secondary payload and its own code
 * field; unlike its sibling models it does not extend BaseEntity.
 */
package com.evrobex.mmd.model.wd;

import com.evrobex.mmd.model.CommenPayloadEntity;
import com.evrobex.mmd.model.KeywordEntity;

import java.io.Serializable;
import java.util.List;

public class WDCollectEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<KeywordEntity> payload;
    public CommenPayloadEntity payload2;
    public Integer code;
}
