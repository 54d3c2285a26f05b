/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.exception;

/**
 * An error of a Weibo call; here always "Weibo is not available".
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** The message every Weibo call of this stand-in fails with. */
	public static final String NOT_AVAILABLE = "Weibo is not available";

	public WeiboException(String message) {
		super(message);
	}
}
