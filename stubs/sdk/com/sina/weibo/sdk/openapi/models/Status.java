/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

/**
 * A Weibo status (post) parsed from JSON.
 */
public class Status {

	public String id;

	/** The status in a JSON object, or null when the text is no such object. */
	public static Status parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (Exception e) {
			return null;
		}
	}

	static Status parse(JSONObject json) {
		Status status = new Status();
		// Only id is read; the SDK's Status parses many more fields.
		status.id = json.optString("idstr", json.optString("id", ""));
		return status;
	}
}
