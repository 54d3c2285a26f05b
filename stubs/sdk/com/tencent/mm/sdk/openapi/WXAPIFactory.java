/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): no registry serves this package as a jar
 * (the served AAR is com.tencent.mm.opensdk). WeChat is not available here: sign-in, share and pay
 * never pretend success.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Creates the WeChat API. Here there is no WeChat app: it is not installed, supports API 0 (so
 * WeChat pay reports the version too low), registers nothing, opens nothing, sends nothing and
 * has no answer to hand on (every call answers false or 0; no callback ever comes).
 */
public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * Context, appId and checkSignature go unused; the SDK binds its API to them.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean openWXApp() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
