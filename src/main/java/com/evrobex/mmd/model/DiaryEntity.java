/*
 * Response wrapper with a DiaryDetaileEntity payload and the shared extras.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class DiaryEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public DiaryDetaileEntity payload;
    public CommenPayloadEntity payload2;
}
