/*
 * Holds the list of SelectPostTypeEneity choices under the name circles.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class PostTypeDetaEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<SelectPostTypeEneity> circles;
}
