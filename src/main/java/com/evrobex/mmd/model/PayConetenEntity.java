/*
 * Plain data holder with no logic: one public String per key of the order string, each named
 * exactly as its key and null until set.
 */
package com.evrobex.mmd.model;

/**
 * The fields of an Alipay order string ("partner=\"..\"&seller_id=\"..\"&..."), filled from the
 * result the Alipay SDK hands back after a payment.
 */
public class PayConetenEntity {

	public String partner;
	public String seller_id;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
	public String service;
	public String payment_type;
	public String _input_charset;
	public String it_b_pay;
	public String return_url;
	public String success;
	public String sign_type;
	public String sign;
}
