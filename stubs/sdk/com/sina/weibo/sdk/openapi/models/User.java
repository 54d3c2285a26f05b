/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

/**
 * A Weibo user parsed from the users/show JSON answer.
 */
public class User {

	public String screen_name;
	public String profile_image_url;

	/** The user in a JSON object, or null when the text is no such object. */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// Only two fields are read; the SDK's User parses the full profile.
			User user = new User();
			user.screen_name = json.optString("screen_name", "");
			user.profile_image_url = json.optString("profile_image_url", "");
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
