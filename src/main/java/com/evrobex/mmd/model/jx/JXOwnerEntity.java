/*
 * Owner summary with a name, an Integer id and an avatar URL.
 */
package com.evrobex.mmd.model.jx;

import java.io.Serializable;

public class JXOwnerEntity implements Serializable {

	private static final long serialVersionUID = 9L;
	public String name;
	public Integer id;
	public String avatar_url;//头像
}
