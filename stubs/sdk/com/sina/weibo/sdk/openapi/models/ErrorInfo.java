/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

/**
 * A Weibo error. parse() never returns null (callers use the result at once): text that is not a
 * JSON error object becomes the error text itself.
 */
public class ErrorInfo {

	public String error;
	public String error_code;

	public static ErrorInfo parse(String jsonString) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonString);
			info.error = json.optString("error", "");
			info.error_code = json.optString("error_code", "");
		} catch (Exception e) {
			info.error = jsonString != null ? jsonString : "";
			info.error_code = "";
		}
		return info;
	}

	/** The error text, followed by the code when there is one. */
	@Override
	public String toString() {
		return error_code.length() == 0 ? error : error + " (" + error_code + ")";
	}
}
