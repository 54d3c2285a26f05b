/*
 * A string id and area pair. PopupWindowManager hands lists of these to the area list adapter in
 * its popup.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

/**
 * 热门城市
 */
public class HospitalAreaEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public String id;
	public String area;

}
