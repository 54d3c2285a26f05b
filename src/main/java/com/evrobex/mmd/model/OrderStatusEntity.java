/*
 * Serializable record of one order's state, with every value, including deposit and both times,
 * kept as a String rather than parsed.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class OrderStatusEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String deposit;
	public String pay_channel;
	public String order_create_time;
	public String pay_time;
	public String phone;
	public String transaction_status;
	public String user_name;
	public String order_id;
	public String project_id;
}
