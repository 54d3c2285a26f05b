/*
 * Groups an AuthorEntity with its list of IntegralEntity records named userIntegrals.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class UserIntegralListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public AuthorEntity user;
	
	public List<IntegralEntity> userIntegrals;
	
}
