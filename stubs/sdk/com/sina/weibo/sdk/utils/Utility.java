/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Helpers of the Weibo SDK.
 */
public class Utility {

	private Utility() {
	}

	/** A random unique id (32 hex digits). */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
