/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Outcome of a Weibo authorisation (implemented by the app).
 */
public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
