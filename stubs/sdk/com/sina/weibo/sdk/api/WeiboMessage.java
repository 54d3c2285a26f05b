/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api;

/**
 * A share message with one media object (for older Weibo clients).
 */
public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
