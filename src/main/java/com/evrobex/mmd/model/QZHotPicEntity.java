/*
 * Picture item with a user name, two Boolean flags and an address; praiseNum is a primitive long,
 * so it reads 0, never null, when unset.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class QZHotPicEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userName;
	public Boolean isVip;
	public Boolean isDa;
	public String hotPicUrl;
	public long praiseNum;
}
