/*
 * Serializable hospital record extending BaseEntity, holding name, address, hours, phone, image
 * and description.
 */
package com.evrobex.mmd.model.th;

import com.evrobex.mmd.model.BaseEntity;

import java.io.Serializable;

/**
 * 医院信息
 */
public class HospitalEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Integer, so an absent id stays null, not zero.
     */
    public Integer id;
    public String adderss;
    public String businessHours;
    public String content;
    public String goodAt;
    public String imageUrl;
    public String name;
    public String telephone;
}
