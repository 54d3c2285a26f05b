/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * The Weibo statuses API. upload() posts nothing and answers onWeiboException("Weibo is not
 * available") on the main thread.
 */
public class StatusesAPI {

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/**
	 * content, bitmap, lat and lon are ignored; the SDK uploads them as a status with a picture.
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException(WeiboException.NOT_AVAILABLE));
			}
		});
	}
}
