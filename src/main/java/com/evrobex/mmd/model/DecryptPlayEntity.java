/*
 * Response wrapper carrying one DecryptEntity in payload and the shared extras in payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

/**
 * 秘文解密entity
 */
public class DecryptPlayEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public DecryptEntity payload;
    public CommenPayloadEntity payload2;

}
