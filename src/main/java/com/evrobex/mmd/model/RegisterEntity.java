/*
 * Phone and password pair held as public strings, extending BaseEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class RegisterEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String phone;
	public String password;

}
