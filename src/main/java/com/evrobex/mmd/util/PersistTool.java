/*
 * Wraps one private SharedPreferences file with typed get and save helpers plus a small string
 * list that only grows. The file is opened lazily by checkNeedinit, which each accessor calls
 * first, and is shared through a static field. Saves use commit, so each write is stored before
 * the method returns. The list keeps its count under the key "size" and its items under "tag_1",
 * "tag_2" and so on, in the same file as the typed values.
 */
package com.evrobex.mmd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrobex.mmd.EvrobexApplication;

import java.util.ArrayList;
import java.util.List;

public class PersistTool {
	/**
	 * Evaluated when the class loads, so EvrobexApplication.getContext() must already be
	 * available. The preferences file is named after the application class.
	 */
	private static final String PREFERENCES_NAME = EvrobexApplication.getContext().getApplicationContext().getClass().getName();
	private static SharedPreferences prefer = null;
	
	/**
	 * Synchronized so that concurrent first calls open the preferences only once.
	 */
	public static synchronized void checkNeedinit() {
		if (prefer == null) {
			prefer = EvrobexApplication
					.getContext()
					.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		}
	}

	public enum SettingsField {
		CODE,
		TOKEN,
		NAME,
		AVATAR_URL,
		BIRTHDAY,
		GENDER,
		UID,
		FLAG,
		OPENID,
		NICKNAME,
		HEADIMGURL,
		PLATFORM,
		TAG_CONTENT_LIST,
		QZJSONSTR;
	}

	public static void saveBoolean(String name, boolean value) {
		checkNeedinit();

		SharedPreferences.Editor editor = prefer.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static boolean getBoolean(String name, boolean defaultValue) {
		checkNeedinit();

		return prefer.getBoolean(name, defaultValue);
	}

	public static void saveLong(String name, long value) {
		checkNeedinit();

		SharedPreferences.Editor editor = prefer.edit();
		editor.putLong(name, value);
		editor.commit();
	}

	public static long getLong(String name, long defaultValue) {
		checkNeedinit();

		return prefer.getLong(name, defaultValue);
	}
	
	public static void saveInt(String name, int value) {
		checkNeedinit();
		SharedPreferences.Editor editor = prefer.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static int getInt(String name, int defaultValue) {
		checkNeedinit();
		return prefer.getInt(name, defaultValue);
	}

	public static void saveFloat(String name, float value) {
		checkNeedinit();

		SharedPreferences.Editor editor = prefer.edit();
		editor.putFloat(name, value);
		editor.commit();
	}

	public static float getFloat(String name, float defaultValue) {
		checkNeedinit();

		return prefer.getFloat(name, defaultValue);
	}

	public static void saveString(String name, String value) {
		checkNeedinit();

		SharedPreferences.Editor editor = prefer.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static String getString(String name, String defaultValue) {
		checkNeedinit();

		return prefer.getString(name, defaultValue);
	}
	
	public static void saveTagListDate(String info){
		checkNeedinit();
		SharedPreferences.Editor editor = prefer.edit();
		// The new index is the current count plus one: with three stored items the new one is
		// written to tag_4 and size becomes 4.
		int i=getTagListDate().size()+1;
		editor.putInt("size", i);
		editor.putString("tag_"+i, info);
		editor.commit();
	}
	public static List<String> getTagListDate(){
		checkNeedinit();
		int size=prefer.getInt("size", 0);
		List<String> list=new ArrayList<String>();
		// entries are stored as tag_1 .. tag_size, newest last
		for(int i=size;i>0;i--){
			// Reading from size downward returns the newest item first; a missing slot yields an
			// empty string.
			String s = prefer.getString("tag_"+i, "");
			list.add(s);
		}
		return list;
	}
}
