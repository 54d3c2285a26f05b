/*
 * Response wrapper with a HomeDataEntity payload and the shared extras.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class HomePageDataEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public HomeDataEntity payload;
	public CommenPayloadEntity payload2;
}
