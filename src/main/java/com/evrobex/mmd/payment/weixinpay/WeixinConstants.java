/*
 * Holds the fixed WeChat application ID, merchant number and payment notify address that the
 * payment code reads.
 */
package com.evrobex.mmd.payment.weixinpay;

public class WeixinConstants {
	
	
	/**
	 *  APP_ID 替换为你的应用从官方网站申请到的合法appID
	 */
	public static final String APP_ID="YOUR_WEIXIN_APP_ID";

	/**
	 * 商户号
	 */
	public static final String MCH_ID = "YOUR_WEIXIN_MCH_ID";
	
	public static final String NOTIFY_URL = "http://api2.share-app.example/pay/alipayCallback";	
}
