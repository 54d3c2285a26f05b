/*
 * Serializable holder of an owner's id, name and avatar address.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class OwnerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String avatar_url;
}
