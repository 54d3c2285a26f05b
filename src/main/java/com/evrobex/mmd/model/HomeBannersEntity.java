/*
 * Serializable holder pairing a list of banners with one project; unset fields stay null.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.th.THProjectEntity;

import java.io.Serializable;
import java.util.List;

public class HomeBannersEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<BannerEntity> banners;
    public THProjectEntity project;
}
