/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils): holds the request method enum.
 */
package com.lidroid.xutils.http.client;

/**
 * Only the nested HttpMethod enum is used.
 */
public class HttpRequest {

	/** Request methods HttpUtils_2 sends: POST for send, GET for download. */
	public enum HttpMethod {
		/**
		 * xUtils also has PUT, DELETE.
		 */
		GET, POST
	}
}
