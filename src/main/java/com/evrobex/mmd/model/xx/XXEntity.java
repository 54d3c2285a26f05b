/*
 * Response model whose payload is a list of message entries (sender, time, post, comment, unread
 * flag), plus the shared secondary payload.
 */
package com.evrobex.mmd.model.xx;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

public class XXEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<MessagesEntity> payload;
    public CommenPayloadEntity payload2;

}
