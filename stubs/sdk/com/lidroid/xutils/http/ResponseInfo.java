/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils): the successful answer handed to
 * RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * Result of a request: the body decoded as a String for send, the written File for download.
 */
public class ResponseInfo<T> {

	public final T result;

	/**
	 * Holds only result, unlike xUtils.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
