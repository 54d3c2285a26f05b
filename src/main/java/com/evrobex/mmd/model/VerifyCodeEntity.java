/*
 * Phone held as a Long and an Integer type; not Serializable.
 */
package com.evrobex.mmd.model;

public class VerifyCodeEntity {
	public Long phone;
	public Integer type;
}
