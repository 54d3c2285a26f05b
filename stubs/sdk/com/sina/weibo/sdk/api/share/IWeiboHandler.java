/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api.share;

/**
 * Handlers of requests and answers from the Weibo client.
 */
public interface IWeiboHandler {

	/** Receives a request the Weibo client sent to the app. */
	interface Request {
		void onRequest(BaseRequest request);
	}
}
