/*
 * Response type that adds two string fields, emname and empwd, to BaseEntity.
 */
package com.evrobex.mmd.model.huanxin;

import com.evrobex.mmd.model.BaseEntity;

import java.io.Serializable;

public class HuanxinUserEntity extends BaseEntity implements Serializable{

	
	private static final long serialVersionUID = 1L;

	public String emname;
	
	public String empwd;
}
