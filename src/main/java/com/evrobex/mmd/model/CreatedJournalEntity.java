/*
 * Response wrapper whose payload is a plain list of strings, with the shared extras in payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

/**
 *美记创建日记本entity
 */
public class CreatedJournalEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<String> payload;
    public CommenPayloadEntity payload2;
}
