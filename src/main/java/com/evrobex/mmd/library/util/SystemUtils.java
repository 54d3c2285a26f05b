/*
 * Collects static helpers that keep no state between calls, apart from the constant durations,
 * patterns and separator. The two countdown helpers both go through parseFullTime, so they read
 * the same "yyyy-MM-dd HH:mm:ss" text, and each turns a failed parse into its own fallback value.
 * getTimeFormatText builds on isYeaterday and formatYTDTime. Both image url helpers go through
 * getListSplitImgUrl. Every formatter is created per call with the default locale and time zone.
 */
package com.evrobex.mmd.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers used all over the app: view sizing, date and countdown texts, splitting image
 * url lists, phone number checks, device and version info for requests, and the apk installer.
 */
public class SystemUtils {

	/**
	 * Durations are in milliseconds, the unit of Date.getTime differences. The L suffix keeps
	 * every product in long arithmetic, so 30 * DAY cannot overflow an int.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Format of formatTime, and of the dates given to dateCampare / countDateTimeComparison. */
	private static final String FULL_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** Mainland mobile numbers: 11 digits starting with 13 to 19. */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/** Separator between the urls of an imgs string. */
	private static final String IMG_URL_SEPARATOR = ",";

	/**
	 * Sets the view's layout width and height in pixels.
	 */
	public static void setCustomViewParams(View view, int width, int height) {
		// Reusing the view's own params keeps their subclass and any margins. A plain
		// ViewGroup.LayoutParams is only created when the view has none yet.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Sets the view's layout height in pixels, keeping its width.
	 */
	public static void setHeighViewParams(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// With no params yet, the width falls back to MATCH_PARENT.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Makes the view a square as wide as the screen.
	 */
	public static void setDynamicViewParams(Context context, View view) {
		// widthPixels is read on every call, so calling this again after a rotation makes the
		// square match the new screen width.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setCustomViewParams(view, screenWidth, screenWidth);
	}

	/**
	 * The current time as shown for "last refreshed" in the pull lists, e.g. "05-08 14:30".
	 */
	public static String getTime() {
		// A new formatter on each call means no SimpleDateFormat is shared between callers; that
		// class is not thread safe.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	/**
	 * The time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatTime(long time) {
		return new SimpleDateFormat(FULL_TIME_PATTERN, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * The date as "yyyy-MM-dd".
	 */
	public static String formatYTDTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * Days left from now to end, both "yyyy-MM-dd HH:mm:ss": a part day counts as a whole day
	 * (1 on the last day), 0 at the very end, negative once end has passed or cannot be read.
	 */
	public static long dateCampare(String end, String now) {
		long diff;
		try {
			// Both strings are parsed in the same default time zone, so the zone cancels out of
			// the difference.
			diff = parseFullTime(end) - parseFullTime(now);
		} catch (ParseException e) {
			return -1;
		}
		if (diff > 0) {
			// This is ceiling division by whole days. A diff of 1 ms gives (1 + DAY - 1) / DAY =
			// 1; exactly 2 days gives 2; 2 days and 1 hour gives 3.
			return (diff + DAY - 1) / DAY;
		}
		if (diff == 0) {
			return 0;
		}
		// Java division truncates toward zero. An end one hour ago gives 0 - 1 = -1, and exactly
		// one day ago gives -1 - 1 = -2. Every passed end is therefore -1 or lower, the same range
		// as a parse failure.
		return diff / DAY - 1;
	}

	/**
	 * The time left from now to end (both "yyyy-MM-dd HH:mm:ss") as a text for the user, e.g.
	 * "剩余3天5小时", "剩余5小时20分钟", "剩余20分钟", or "已结束" once end has passed.
	 */
	public static String countDateTimeComparison(String end, String now) {
		long diff;
		try {
			diff = parseFullTime(end) - parseFullTime(now);
		} catch (ParseException e) {
			// A null or unreadable time gives empty text rather than an end state.
			return "";
		}
		if (diff <= 0) {
			return "已结束";
		}
		// For 3 days 5 h 20 min left: days = 3, hours = (diff % DAY) / HOUR = 5, minutes = 20.
		// Only the two largest non-zero units reach the text.
		long days = diff / DAY;
		long hours = (diff % DAY) / HOUR;
		long minutes = (diff % HOUR) / MINUTE;
		if (days > 0) {
			return "剩余" + days + "天" + hours + "小时";
		}
		if (hours > 0) {
			return "剩余" + hours + "小时" + minutes + "分钟";
		}
		// Less than a full minute left still reads as 1 minute, so a countdown that has not ended
		// never shows 0.
		return "剩余" + Math.max(minutes, 1) + "分钟";
	}

	private static long parseFullTime(String time) throws ParseException {
		if (time == null) {
			// A null time would make SimpleDateFormat.parse throw NullPointerException. Throwing
			// ParseException instead lets the callers' one catch handle a missing time.
			throw new ParseException("null time", 0);
		}
		// DateFormat.parse(String) needs only the start of the text to match and ignores anything
		// after the match.
		return new SimpleDateFormat(FULL_TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
	}

	/**
	 * Date and time as "MM月dd日 HH:mm"; the date and time parts are separated by one space.
	 */
	public static String conversionTime(Date date) {
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(date);
	}

	/**
	 * Which day the date falls on: -1 today, 0 yesterday, 1 any other day.
	 */
	public static int isYeaterday(Date date) {
		// Both calendars come from getInstance, so they use the same default zone and calendar
		// system.
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		if (isSameDay(day, today)) {
			return -1;
		}
		// Stepping back one day also crosses month and year borders; January 1 becomes December 31
		// of the previous year, which the YEAR check then compares.
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(day, today)) {
			return 0;
		}
		return 1;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// This compares calendar days, not 24-hour spans: 23:59 and 00:01 on the next day count as
		// different days.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * How long ago the date was, as shown on posts and comments: "刚刚", "5分钟前", "3小时前",
	 * "昨天 14:30", "4天前", then the date "yyyy-MM-dd" after a month.
	 */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return "";
		}
		// A date in the future gives a negative diff, which falls into the first branch.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Truncating division: 5 min 59 s gives 5.
			return (diff / MINUTE) + "分钟前";
		}
		// Hours are shown only for earlier the same calendar day. At 01:00, a post from 23:00 is 2
		// hours old but goes to the "昨天" branch, because it is on the previous day.
		if (diff < DAY && isYeaterday(date) == -1) {
			return (diff / HOUR) + "小时前";
		}
		if (isYeaterday(date) == 0) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		}
		if (diff < 30 * DAY) {
			// Only dates two or more calendar days back reach this line. For example, 4 days 20
			// hours gives 4.
			return Math.max(diff / DAY, 1) + "天前";
		}
		return formatYTDTime(date.getTime());
	}

	/**
	 * The first url of an imgs string (urls separated by commas), or "" when there is none.
	 */
	public static String getSingleSplitImgUrl(String imgs) {
		List<String> urls = getListSplitImgUrl(imgs);
		// "a.jpg,b.jpg" gives "a.jpg".
		return urls.isEmpty() ? "" : urls.get(0);
	}

	/**
	 * Every url of an imgs string (urls separated by commas), blanks left out; empty for null.
	 */
	public static List<String> getListSplitImgUrl(String imgs) {
		List<String> urls = new ArrayList<String>();
		if (TextUtils.isEmpty(imgs)) {
			return urls;
		}
		// String.split drops trailing empty pieces, and the length check drops blank ones in
		// between. For example, "a.jpg, ,b.jpg," gives [a.jpg, b.jpg].
		for (String url : imgs.split(IMG_URL_SEPARATOR)) {
			String trimmed = url.trim();
			if (trimmed.length() > 0) {
				urls.add(trimmed);
			}
		}
		return urls;
	}

	/**
	 * Whether the text is a mainland mobile number (11 digits, 13x to 19x).
	 */
	public static boolean isMobileNO(String mobiles) {
		// Surrounding spaces are trimmed off, but matches() needs the whole rest to fit the
		// pattern, so "+8613812345678" is rejected.
		return mobiles != null && MOBILE_PATTERN.matcher(mobiles.trim()).matches();
	}

	/**
	 * The app's versionName, e.g. "1.0"; "" if it cannot be read.
	 */
	public static String currentVersion(Context context) {
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The Android API level of the device.
	 */
	public static int getSDKLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The device model name.
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The phone's IMEI; where the system does not give it (no permission, newer Android) the
	 * device's ANDROID_ID, or "" when neither is available.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// SecurityException without READ_PHONE_STATE, and always on Android 10 and later.
			id = null;
		}
		// isEmpty covers both a null id and an empty one, so either falls back to ANDROID_ID.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * Opens the system package installer for the downloaded apk.
	 */
	public static void installApk(Context context, File apkFile) {
		// A missing file returns without any sign to the caller.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application
		// context, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
