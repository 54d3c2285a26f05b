/*
 * Registers the app with WeChat each time this receiver gets a broadcast, building an SDK API
 * object from the receiving context and handing it WeixinConstants.APP_ID.
 */
package com.evrobex.mmd.payment.weixinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 收到广播时将应用注册到微信
 *
 */
public class WeixnPlayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WeixinConstants.APP_ID);
	}

}
