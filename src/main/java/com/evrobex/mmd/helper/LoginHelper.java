/*
 * Keeps the logged-in user's session in persisted key-value settings through PersistTool and
 * answers whether a user is logged in. Each login path parses its input, writes the user's fields
 * under PreferenceSettings keys and then sets the IS_LOGIN_SUCCESS flag. The inputs are
 * third-party SDK results, server replies after third-party or platform login, and registration
 * replies. unRegister resets those keys and the flag and calls the application's logout. The
 * getters read the same keys back, so a stored token written by a server-reply path is enough for
 * isLoginOK. The helper is reached through a lazily created single instance.
 */
package com.evrobex.mmd.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.activity.RegisterUserActivity;
import com.evrobex.mmd.activity.UserLoginActivity;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.util.PersistTool;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LoginHelper mLoginHelper;
	/**
	 * Persisted key for the login flag, separate from the TOKEN key; either one alone can make
	 * isLoginOK true.
	 */
	private final static String IS_LOGIN_SUCCESS = "IS_LOGIN_SUCCESS";
	
	private LoginHelper(){}
	
	/**
	 * Creates the instance on the first call and returns the same one on later calls.
	 */
	public static LoginHelper getInstance() {
		if (mLoginHelper == null) {
			mLoginHelper = new LoginHelper();
		}
		return mLoginHelper;
	}
	
	public void unRegister() {
		// Clears the login flag first. String fields are then saved as null, SIGN_DATE and
		// VIP_RANK as empty strings, and numeric fields as 0, except PLATFORM, which is reset to
		// 1.
		PersistTool.saveBoolean(IS_LOGIN_SUCCESS, false);
		PersistTool.saveInt(PreferenceSettings.SettingsField.PLATFORM.name(), 1);
		PersistTool.saveString(PreferenceSettings.SettingsField.UID.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.BIRTHDAY.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.AVATAR_URL.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.FLAG.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.TOKEN.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.NAME.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.GENDER.name(), null);
		PersistTool.saveInt(PreferenceSettings.SettingsField.CODE.name(), 0);
		PersistTool.saveString(PreferenceSettings.SettingsField.USER_PHONE.name(), null);
		
		PersistTool.saveBoolean(PreferenceSettings.SettingsField.IS_LOGIN_OUT.name(), true);
		
		// The application-level logout runs between the two groups of resets; the HUANXIN_IS_LOGIN
		// flag is cleared right after it.
		EvrobexApplication.getInstance().logout(null);
		PersistTool.saveBoolean(PreferenceSettings.SettingsField.HUANXIN_IS_LOGIN.name(), false);
		PersistTool.saveInt(PreferenceSettings.SettingsField.LEAVINGS.name(), 0);
		PersistTool.saveInt(PreferenceSettings.SettingsField.LEVEL.name(), 0);
		PersistTool.saveInt(PreferenceSettings.SettingsField.SCORE.name(), 0);
		PersistTool.saveString(PreferenceSettings.SettingsField.INVITATIONCODE.name(), null);
		PersistTool.saveString(PreferenceSettings.SettingsField.SIGN_DATE.name(), "");
		PersistTool.saveString(PreferenceSettings.SettingsField.VIP_RANK.name(), "");
	}
	
	/** 判断当前是否已登录，已登录返回true */
	public boolean isLoginOK() {
		// A non-empty stored token counts as logged in by itself; only an empty token falls back
		// to the flag, which defaults to false. Example: after onWeixinLoginSuccess no token is
		// written but the flag is true, so this returns true.
		return !TextUtils.isEmpty(getToken()) ? true : PersistTool.getBoolean(IS_LOGIN_SUCCESS, false);
	}
	
	/**
	 * 跳转到用户登录页面
	 * @param context
	 */
	public void userLogin(Context context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 *	微信登录成功后，保存用户基本信息
	 */
	public void onWeixinLoginSuccess(Activity activty, String jsonStr) {
		try {
			// optString gives an empty string for missing keys, so only input that is not a JSON
			// object fails; then nothing is saved and the activity is not finished.
			JSONObject json = new JSONObject(jsonStr);
			String openid = json.optString("openid");
			String nickname = json.optString("nickname");
			String sex = json.optString("sex");
			String language = json.optString("language");
			String city = json.optString("city");
			String province = json.optString("province");
			String country = json.optString("country");
			String headimgurl = json.optString("headimgurl");
			String unionid = json.optString("unionid");
			
			// PLATFORM 0 marks this login path; every other login path here saves 1.
			PersistTool.saveInt(PreferenceSettings.SettingsField.PLATFORM.name(), 0);
			PersistTool.saveString(PreferenceSettings.SettingsField.OPENID.name(), openid);
			PersistTool.saveString(PreferenceSettings.SettingsField.NICKNAME.name(), nickname);
			PersistTool.saveString(PreferenceSettings.SettingsField.HEADIMGURL.name(), headimgurl);
			// The unionid value is stored under THIRD_ACCESS_TOKEN and TOKEN is not written, so
			// isLoginOK depends on the flag set next.
			PersistTool.saveString(PreferenceSettings.SettingsField.THIRD_ACCESS_TOKEN.name(), unionid);
			// Marks the user as logged in before the register screen opens, then finishes the
			// calling activity so it is removed from the back stack.
			onLoginSuccessRefreshUI();
			
			RegisterUserActivity.startRegister(activty, "完善资料", headimgurl, nickname, 0);
			activty.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 微信第三方登录成功后，保存用户基本信息
	 * @param jsonStr
	 */
	public void onWXThirdLoginLoginSuccess(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int code = jsonObject.optInt("code");
			// Code 0 means success; any other value shows the server's msg in a short toast and
			// saves nothing. optInt returns 0 for a missing code, so a reply without one is
			// treated as success.
			if (code == 0) {
				final String uid = jsonObject.optString("id");
				final String avatar_url = jsonObject.optString("avatarUrl");
				final String name = jsonObject.optString("name");
				// getJSONObject throws JSONException when payload2 is missing; this happens before
				// any save, so nothing is written.
				JSONObject userObject = jsonObject.getJSONObject("payload2");
				
				PersistTool.saveInt(PreferenceSettings.SettingsField.PLATFORM.name(), 1);
				PersistTool.saveString(PreferenceSettings.SettingsField.UID.name(), uid);
				PersistTool.saveString(PreferenceSettings.SettingsField.AVATAR_URL.name(), avatar_url);
				// The session token comes from the nested payload2 object, not the top level.
				PersistTool.saveString(PreferenceSettings.SettingsField.TOKEN.name(), userObject.optString("token"));
				PersistTool.saveString(PreferenceSettings.SettingsField.NAME.name(), name);
				PersistTool.saveInt(PreferenceSettings.SettingsField.CODE.name(), code);
				
				onLoginSuccessRefreshUI();
			}else {
				final String msg = jsonObject.optString("msg");
				Toast.makeText(EvrobexApplication.getContext(), "出错 " + msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 微博登录成功后，保存用户基本信息
	 */
	public void onWeiboLoginSuccess(Activity activty, User user, Oauth2AccessToken mAccessToken) {
		try {
			PersistTool.saveInt(PreferenceSettings.SettingsField.PLATFORM.name(), 1);
			// The Weibo uid and access token go to OPENID and THIRD_ACCESS_TOKEN; TOKEN is not
			// written on this path.
			PersistTool.saveString(PreferenceSettings.SettingsField.OPENID.name(), mAccessToken.getUid());
			PersistTool.saveString(PreferenceSettings.SettingsField.NICKNAME.name(), user.screen_name);
			PersistTool.saveString(PreferenceSettings.SettingsField.HEADIMGURL.name(), user.profile_image_url);
			PersistTool.saveString(PreferenceSettings.SettingsField.THIRD_ACCESS_TOKEN.name(), mAccessToken.getToken());
			onLoginSuccessRefreshUI();
			
			RegisterUserActivity.startRegister(activty, "完善资料", user.profile_image_url, user.screen_name, 1);
			activty.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 微博登录信息到本地服务器，返回成功后存储用户基本信息
	 * @param jsonStr
	 */
	public void onWeiboLoginLoginSuccess(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int code = jsonObject.optInt("code");
			if (code == 0) {
				final String uid = jsonObject.optString("id");
				final String avatar_url = jsonObject.optString("avatarUrl");
				final String name = jsonObject.optString("name");
				// As in the third-party reply handler, a missing payload2 throws before anything
				// is saved.
				JSONObject userObject = jsonObject.getJSONObject("payload2");
				
				PersistTool.saveInt(PreferenceSettings.SettingsField.PLATFORM.name(), 1);
				PersistTool.saveString(PreferenceSettings.SettingsField.UID.name(), uid);
				PersistTool.saveString(PreferenceSettings.SettingsField.AVATAR_URL.name(), avatar_url);
				PersistTool.saveString(PreferenceSettings.SettingsField.TOKEN.name(), userObject.optString("token"));
				PersistTool.saveString(PreferenceSettings.SettingsField.NAME.name(), name);
				PersistTool.saveInt(PreferenceSettings.SettingsField.CODE.name(), code);
				
				onLoginSuccessRefreshUI();
			}else {
				final String msg = jsonObject.optString("msg");
				Toast.makeText(EvrobexApplication.getContext(), "出错 " + msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册成功后直接登录，保存服务器返回的用户信息
	 * @param jsonStr
	 */
	public void onRejestLoginSuccess(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// This path has no code check; a missing payload2 throws here, before any field is
			// saved.
			JSONObject userObject = jsonObject.getJSONObject("payload2");
			final String uid = jsonObject.optString("id");
			String name = jsonObject.optString("name");
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			
			String avatarUrl = jsonObject.optString("avatarUrl");
			// An empty avatar is replaced with a fixed default image address before saving.
			if (TextUtils.isEmpty(avatarUrl)) {
				avatarUrl = "http://pic19.nipic.com/20120316/9068944_123518510114_2.jpg";
			}
			
			PersistTool.saveString(PreferenceSettings.SettingsField.AVATAR_URL.name(), avatarUrl);
			PersistTool.saveString(PreferenceSettings.SettingsField.NAME.name(), name);
			PersistTool.saveString(PreferenceSettings.SettingsField.UID.name(), uid);
			PersistTool.saveString(PreferenceSettings.SettingsField.TOKEN.name(), userObject.optString("token"));
			
			onLoginSuccessRefreshUI();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 平台账号登录成功后，保存用户基本信息
	 * @param jsonStr
	 */
	public void onEvroBexLoginSuccess(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			final int code = jsonObject.optInt("code");
			if (code == 0) {
				// optInt returns 0 for missing fields, so score, leavings and level default to 0.
				Integer score = jsonObject.optInt("score");
				Integer leavings = jsonObject.optInt("leavings");
				Integer level = jsonObject.optInt("level");
				String rankVip = jsonObject.optString("vip");
				String invitationCode = jsonObject.optString("invitationCode");
				String name = jsonObject.optString("name");
				if (TextUtils.isEmpty(name)) {
					name = "";
				}
				// Read before any save, so a reply without payload2 leaves every stored field
				// unchanged.
				final JSONObject userObject = jsonObject.getJSONObject("payload2");
				final String uid = jsonObject.optString("id");

				String avatarUrl = jsonObject.optString("avatarUrl");
				if (TextUtils.isEmpty(avatarUrl)) {
					avatarUrl = "http://pic19.nipic.com/20120316/9068944_123518510114_2.jpg";
				}
				String gender = jsonObject.optString("gender");
				if (TextUtils.isEmpty(gender)) {
					gender = "";
				}
				
				PersistTool.saveInt(PreferenceSettings.SettingsField.SCORE.name(), score);
				PersistTool.saveInt(PreferenceSettings.SettingsField.LEAVINGS.name(), leavings);
				PersistTool.saveInt(PreferenceSettings.SettingsField.LEVEL.name(), level);
				PersistTool.saveString(PreferenceSettings.SettingsField.INVITATIONCODE.name(), invitationCode);
				PersistTool.saveString(PreferenceSettings.SettingsField.UID.name(), uid);
				PersistTool.saveString(PreferenceSettings.SettingsField.VIP_RANK.name(), rankVip == null ? "" : rankVip);
				PersistTool.saveString(PreferenceSettings.SettingsField.AVATAR_URL.name(), avatarUrl);
				PersistTool.saveString(PreferenceSettings.SettingsField.NAME.name(), name);
				PersistTool.saveInt(PreferenceSettings.SettingsField.PLATFORM.name(), 1);
				// Storing a non-empty token here is enough for isLoginOK, even before the flag is
				// set below.
				PersistTool.saveString(PreferenceSettings.SettingsField.TOKEN.name(), userObject.optString("token"));
				PersistTool.saveString(PreferenceSettings.SettingsField.GENDER.name(), gender);
				// Always saves 0, since this branch only runs when code is 0.
				PersistTool.saveInt(PreferenceSettings.SettingsField.CODE.name(), code);
				
				onLoginSuccessRefreshUI();
			}else {
				final String msg = jsonObject.optString("msg");
				Toast.makeText(EvrobexApplication.getContext(), "出错 " + msg, Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 返回平台用户头像  */
	public String getAvatarUrl() {
		return PersistTool.getString(PreferenceSettings.SettingsField.AVATAR_URL.name(), "");
	}
	
	/** 返回平台用户token  */
	public String getToken() {
		// Read by isLoginOK; an empty result there makes it fall back to the login flag.
		return PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), "");
	}
	
	/**	返回账户Id **/
	public String getUid() {
		return PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "");
	}
	
	/**
	 * Only sets the persisted flag; each successful login path calls it after saving its fields.
	 */
	private void onLoginSuccessRefreshUI() {
		PersistTool.saveBoolean(IS_LOGIN_SUCCESS, true);
	}
}
