/*
 * Response model carrying only an unread message count, on top of the inherited base fields.
 */
package com.evrobex.mmd.model.xx;

import com.evrobex.mmd.model.BaseEntity;

import java.io.Serializable;

public class UnreadMsgEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer unread;

}
