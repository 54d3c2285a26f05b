/*
 * Holds one liker's avatar URL and Integer id.
 */
package com.evrobex.mmd.model.jx;

import java.io.Serializable;

public class JXTopLikeEntity implements Serializable {

	private static final long serialVersionUID = 12L;
	public String avatar_url;
	public Integer id;

}
