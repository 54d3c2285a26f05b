package com.evrobex.mmd.server;

/**
 * A booking of a deal (/pay/bespeak?) and its payment state (/pay/bespeakPayment?). The app makes
 * the order id itself (an MD5 text).
 */
public class Order {
	public String id;
	public String userId;
	public int projectId;
	public String userName = "";
	/** The contact the user typed: a phone number or a WeChat id. */
	public String phone = "";
	/** As the app sent it ("0" for a free deal). */
	public String deposit = "";
	/** "0" unpaid, "1" payment failed, "2" paid, "3" refunded. */
	public String transactionStatus = "0";
	/** "" until a payment notice, then "1" Alipay, "2" WeChat, "0" free. */
	public String payChannel = "";
	public long createTime;
	/** Epoch ms of the payment, 0 while unpaid. */
	public long payTime;
}
