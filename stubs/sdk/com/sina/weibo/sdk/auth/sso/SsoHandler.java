/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo sign-in. authorize() always answers onWeiboException("Weibo is not available"), posted to
 * the main thread (callers show Toasts); it never completes.
 */
public class SsoHandler {

	/**
	 * Keeps nothing, while the SDK holds the activity and authInfo for authorize.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException(WeiboException.NOT_AVAILABLE));
			}
		});
	}

	/** Nothing to forward: no Weibo screen was started. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
