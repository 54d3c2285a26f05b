/*
 * Holds a single image URL string and no other state.
 */
package com.evrobex.mmd.model.jx;

import java.io.Serializable;

public class JXImageEntity implements Serializable {

	private static final long serialVersionUID = 9L;
	public String image_url;
	

}
