/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Outcome of a Weibo open-API request (implemented by the app).
 */
public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
