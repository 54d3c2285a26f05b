/*
 * Runs first at process start and publishes the instance through static getters, so code without a
 * Context can still reach one. It then wires the global services in a set order: crash handler,
 * image loader, then GlobalParams. Chat identity and logout are handed to the EasemobHXSDKHelper
 * singleton rather than kept here.
 */
package com.evrobex.mmd;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.evrobex.mmd.huanxin.EasemobHXSDKHelper;
import com.evrobex.mmd.huanxin.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * The app's Application: keeps the static context that PersistTool and AsyncHttp read while they
 * load, sets up the image loader and the GlobalParams values, and installs the crash handler.
 */
public class EvrobexApplication extends Application {

	private static final String TAG = "EvrobexApplication";
	/**
	 * Null until onCreate runs; getContext and getInstance both return this same object.
	 */
	private static EvrobexApplication instance;
	/** The chat contacts by chat user name, as the login put them. */
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		// Set before anything else, because PersistTool and AsyncHttp read the context in their
		// static initialisers.
		instance = this;
		super.onCreate();
		// Installed before the image loader and GlobalParams are set up, so an uncaught exception
		// during their setup also goes to this handler.
		Thread.setDefaultUncaughtExceptionHandler(new CMUncaughtExceptionHandler(TAG,
				getString(R.string.app_name), true, false));
		// Must run before any displayImage call, because every image helper in GlobalParams goes
		// through this ImageLoader singleton.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		GlobalParams.init(this);
	}

	public static Context getContext() {
		return instance;
	}

	public static EvrobexApplication getInstance() {
		return instance;
	}

	/** The logged-in chat user name, or null. */
	public String getUserName() {
		return EasemobHXSDKHelper.getInstance().getHXId();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** Logs out of chat; the callback may be null. */
	public void logout(EMCallBack callback) {
		EasemobHXSDKHelper.getInstance().logout(callback);
	}
}
