/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Creates the share API. Here there is no Weibo client: it is not installed, supports API 0,
 * registers nothing and sends nothing (every call answers false or 0).
 */
public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				// Starts nothing; the SDK would open the Weibo client with the request.
				return false;
			}

			@Override
			public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler) {
				return false;
			}
		};
	}
}
