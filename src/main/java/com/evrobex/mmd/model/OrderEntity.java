/*
 * Serializable holder pairing an order id with an Integer code and a phone number.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class OrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String order_id;
	public Integer code;
	public String phone;
}
