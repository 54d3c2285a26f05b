/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the Weibo client app.
 */
public interface IWeiboShareAPI {

	boolean registerApp();

	/** The client's API level; 0 when there is no client. */
	int getWeiboAppSupportAPI();

	boolean isWeiboAppInstalled();

	/** Hands a share request to the client; false when it was not sent. */
	boolean sendRequest(Activity activity, BaseRequest request);

	/** Passes a request carried by intent to handler; false when there is none. */
	boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler);
}
