/*
 * Response wrapper that adds to BaseEntity's code and message a list of BaikeZzsItemEntity in
 * payload and the shared count and cursor block in payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class BaikeZzsPicEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
	public List<BaikeZzsItemEntity> payload;
	public CommenPayloadEntity payload2;
}
