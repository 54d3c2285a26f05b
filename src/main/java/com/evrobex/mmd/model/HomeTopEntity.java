/*
 * Response model extending BaseEntity that carries the banners-and-project holder plus a second,
 * separate payload object.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class HomeTopEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Banner条和推荐项目
     */
    public HomeBannersEntity payload;
    public CommenPayloadEntity payload2;
}
