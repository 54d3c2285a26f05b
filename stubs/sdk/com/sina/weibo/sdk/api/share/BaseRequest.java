/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api.share;

/**
 * A request to the Weibo client, named by its transaction.
 */
public abstract class BaseRequest {

	public String transaction;
}
