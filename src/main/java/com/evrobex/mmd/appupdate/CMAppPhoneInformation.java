/*
 * Reads facts about the running app (name, package, version code and name) through PackageManager,
 * and about the device (brand, model, device ID, front task package) through Build and system
 * services. One shared instance is created lazily and takes its Application from
 * EvrobexApplication.getInstance(), and every lookup goes through that stored Application. App
 * name and package name are cached in static fields after their first non-empty lookup, while
 * version values are read fresh on each call. Brand, model and device ID lookups throw
 * RuntimeException instead of returning null.
 */
package com.evrobex.mmd.appupdate;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evrobex.mmd.EvrobexApplication;

/**
 * 应用程序、手机信息工具类
 * 
 */
public class CMAppPhoneInformation {
	private final static String TAG = CMAppPhoneInformation.class
			.getSimpleName();
	private static CMAppPhoneInformation mCMAppPhoneInformation = null;
	/**
	 * Set once by the constructor and read by every lookup, so no method works before getInstance
	 * has succeeded.
	 */
	private static Application mApplication = null;

	/**
	 * Created on first call. That call must come after EvrobexApplication exists, or the
	 * constructor throws.
	 */
	public static CMAppPhoneInformation getInstance() {
		if (mCMAppPhoneInformation == null) {
			mCMAppPhoneInformation = new CMAppPhoneInformation();
		}

		return mCMAppPhoneInformation;
	}

	private CMAppPhoneInformation() {
		if (EvrobexApplication.getInstance() == null) {
			throw new RuntimeException("CMApplication is not onCreate");
		} else {
			mApplication = EvrobexApplication.getInstance();
		}
	}

	// -------------------------手机APP
	/**
	 * 应用名称
	 */
	private static String mAppName = null;

	
	/**
	 * 应用程序的包名
	 */
	private static String mAppPackageName = null;

	/**
	 * 
	 * @描述：获取Apk名称.
	 * @return 返回Apk名称
	 */
	public String getMyAppName() {
		// An empty cached name counts as missing, so the lookup repeats until a non-empty label is
		// stored.
		if (TextUtils.isEmpty(mAppName)) {
			ApplicationInfo applicationInfo = null;
			final PackageManager packageManager = mApplication
					.getApplicationContext().getPackageManager();
			try {
				applicationInfo = packageManager.getApplicationInfo(mApplication.getPackageName(), 0);
			} catch (final PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.toString());
			}
			mAppName = applicationInfo.loadLabel(packageManager).toString();
			if (mAppName == null) {
				throw new RuntimeException("can not get the app name!");
			}
		}
		return mAppName;
	}

	/**
	 * 
	 * @描述：获取Apk包名.
	 * @return 返回Apk包名
	 */
	public String getMyAppPackageName() {
		// Cached after the first call; the version lookups below go through here and so fill this
		// cache too.
		if (TextUtils.isEmpty(mAppPackageName)) {
			mAppPackageName = mApplication.getPackageName();
		}
		return mAppPackageName;
	}

	/**
	 * 
	 * @描述：获取Apk版本号.
	 * @return 返回Apk版本号
	 */
	public int getMyAppVersionCode() {
		// Stays 0 when the package lookup fails, so a caller comparing version codes sees 0 for an
		// unknown version.
		int versionCode = 0;
		PackageManager mPackageManager = mApplication
				.getApplicationContext().getPackageManager();
		try {
			PackageInfo packageInfo = mPackageManager.getPackageInfo(getMyAppPackageName(), 0);
			if (packageInfo != null)
				versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 
	 * @描述：获取Apk版本名.
	 * @return 返回Apk版本名
	 */
	public String getMyAppVersionName() {
		// Stays null when the package lookup fails or the package has no version name.
		String version = null;
		PackageManager mPackageManager = mApplication
				.getApplicationContext().getPackageManager();
		try {
			PackageInfo packageInfo = mPackageManager.getPackageInfo(getMyAppPackageName(), 0);
			if (packageInfo != null)
				version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	// -------------------------手机信息

	/**
	 * 
	 * @描述：获取手机的请求终端的品牌名称，比如 NOKIA， HTC.
	 * @return 返回请求终端的品牌名称
	 */
	public String getPhoneBrand() {
		final String phoneMode = Build.BRAND;
		if (phoneMode == null) {
			throw new RuntimeException("can not get the phone brand!");
		}
		return phoneMode;
	}

	/**
	 * 
	 * @描述：获取请求终端的IMEI号.
	 * @return 返回请求终端的IMEI号
	 */
	public String getPhoneIMEI() {
		TelephonyManager tm = (TelephonyManager) mApplication
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// The message names the device as brand:model, so both of those lookups run before the
		// exception is thrown.
		if (imei == null) {
			throw new RuntimeException(getPhoneBrand() + ":"
					+ getPhoneModel() + " can not get the phone IMEI!");
		}
		return imei;
	}

	/**
	 * 
	 * @描述：获取手机的请求终端的手机型号，比如 HTC G9
	 * @return 返回请求终端的手机型号
	 */
	public String getPhoneModel() {
		String phoneModel = Build.MODEL;
		if (phoneModel == null) {
			throw new RuntimeException("can not get the phone model!");
		}
		return phoneModel;
	}

	/**
	 * 获取当前正在最前端运行的程序包名
	 * @return 最前端程序的包名
	 */
	public String getTopAppPackageName() {
		ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the one in front, and takes the package of its top activity.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String packageName = cn.getPackageName();
 		return packageName;
	}
 
}
