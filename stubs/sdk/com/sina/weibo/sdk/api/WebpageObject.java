/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api;

/**
 * A web page to share: the fields of BaseMediaObject plus the default text.
 */
public class WebpageObject extends BaseMediaObject {

	public String defaultText;
}
