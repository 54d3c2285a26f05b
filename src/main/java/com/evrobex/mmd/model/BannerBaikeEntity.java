/*
 * Response wrapper whose payload holds a single BaikeItemEntity, with the shared extras in
 * payload2.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class BannerBaikeEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public BaikeItemEntity payload;
    public CommenPayloadEntity payload2;
}
