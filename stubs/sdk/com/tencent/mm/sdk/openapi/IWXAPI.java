/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): no registry serves this package as a jar
 * (the served AAR is com.tencent.mm.opensdk). WeChat is not available here: sign-in, share and pay
 * never pretend success.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Calls into the WeChat app.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it was not sent. */
	boolean sendReq(BaseReq req);

	boolean openWXApp();

	/** The WeChat app's API level; 0 when there is no WeChat app. */
	int getWXAppSupportAPI();

	boolean isWXAppInstalled();

	/** Hands a WeChat answer carried by intent to handler; false when there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
