/*
 * Lazily creates one helper that holds the AuthInfo needed for Weibo SDK authorization, built from
 * the application context, app key, redirect URL and permission scope.
 */
package com.evrobex.mmd.common;

import com.evrobex.mmd.EvrobexApplication;
import com.sina.weibo.sdk.auth.AuthInfo;

public class OpenWeiboHelper {

	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * The redirect URL embeds the app key, so changing the key changes the URL too.
	 */
	private static final String REDIRECT_URL = "http://open.weibo.com/apps/" + WEIBO_APP_KEY + "/privilege/oauth";
	/**
	 * One comma-separated permission list, passed unchanged to AuthInfo.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write";

	private AuthInfo mWeiboAuth = null;

	private static OpenWeiboHelper helper;

	private OpenWeiboHelper() {
		mWeiboAuth = new AuthInfo(EvrobexApplication.getContext(), WEIBO_APP_KEY, REDIRECT_URL, SCOPE);
	}

	public static OpenWeiboHelper getInstance() {
		if (helper == null) {
			helper = new OpenWeiboHelper();
		}
		return helper;
	}

	public AuthInfo getWeiboAuth() {
		if (mWeiboAuth == null) {
			mWeiboAuth = new AuthInfo(EvrobexApplication.getContext(), WEIBO_APP_KEY, REDIRECT_URL, SCOPE);
		}
		return mWeiboAuth;
	}
}
