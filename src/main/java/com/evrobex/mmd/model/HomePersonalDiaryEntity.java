/*
 * Response wrapper whose payload is a list of PersonalDiaryListEntity, with the shared extras in
 * payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class HomePersonalDiaryEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<PersonalDiaryListEntity> payload;
    public CommenPayloadEntity payload2;
}
