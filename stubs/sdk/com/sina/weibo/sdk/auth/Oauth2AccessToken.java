/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Weibo access token: user id, token and expiry time (ms since the epoch). Real data holder.
 */
public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/**
	 * Reads "uid", "access_token" and "expires_in" (seconds from now) from an authorisation
	 * answer; null for a null bundle.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setUid(valueOf(bundle, "uid"));
		// No refresh_token is read, while the SDK's token also keeps it.
		accessToken.setToken(valueOf(bundle, "access_token"));
		String expiresIn = valueOf(bundle, "expires_in");
		try {
			if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
				accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
			}
		} catch (NumberFormatException e) {
			accessToken.setExpiresTime(0);
		}
		return accessToken;
	}

	private static String valueOf(Bundle bundle, String key) {
		String value = bundle.getString(key);
		return value == null ? "" : value;
	}

	/** True when there is a token that has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
