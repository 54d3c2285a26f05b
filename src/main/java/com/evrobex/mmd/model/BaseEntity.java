/*
 * Common response header with a numeric code, a message and a code_id, which the wrapper entities
 * extend.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public Integer code;
	public String msg;
    public String code_id;
}
