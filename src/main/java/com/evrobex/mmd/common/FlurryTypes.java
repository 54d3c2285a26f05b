/*
 * Static wrappers around FlurryAgent for session start and end and for event logging with
 * string-map parameters. onStartSession and every event method catch any Throwable, so analytics
 * failures there do not reach callers; onEndSession has no such guard.
 */
package com.evrobex.mmd.common;

import android.content.Context;
import android.os.SystemClock;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTypes {
	
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	public static final String TALKING_DATA_API_KEY = "YOUR_TALKING_DATA_API_KEY";
	
	public static final void onStartSession(Context context) {
        try {
        	// 初始化FlurryAgent
        	FlurryAgent.onStartSession(context, FLURRY_API_KEY);
        	// Event logging is switched on right after the session starts.
        	FlurryAgent.setLogEvents(true);
        } catch (Throwable e) {
        }
    }
	public final static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
	
	/**
	 * 有计时事件的方法
	 */
	public final static void onEvent(String eventId){
		// 开机后经过的时间
		long currentTime = SystemClock.elapsedRealtime();
		try {
			// The time value is milliseconds since boot, counting sleep, from
			// SystemClock.elapsedRealtime, sent as a decimal string under "time" with the event id
			// under "onclick".
			Map<String, String> params = new HashMap<String, String>();
			params.put("onclick", eventId);
			params.put("time", String.valueOf(currentTime));
			FlurryAgent.onEvent(eventId, params );
		} catch (Throwable e) {
		}
	}
	
	/**
	 * 按钮方法定义(记录用户名)
	 */
	public final static void onEventUseMap(String eventId,String userName){
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", userName);
			FlurryAgent.onEvent(eventId, params );
		} catch (Throwable e) {
		}
	}
	
	/**
	 * 点击事件 以map形式记录相同eventId操作的内容
	 * @param eventId
	 * @param paramValue
	 */
	public final static void onEvent(String eventId,String paramValue){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// The event id doubles as the parameter key, so each call sends a single-entry map
			// keyed by that id.
			params.put(eventId, paramValue);
			FlurryAgent.onEvent(eventId, params);
		}catch(Throwable e){
			
		}
	}
	/**
	 * putdata类型的eventid
	 * @param eventId
	 * @param itemName
	 * @param paramValue
	 */
	public final static void onEvent(String eventId,String itemName,String paramValue){
		long currentTime = SystemClock.elapsedRealtime();
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put(itemName, paramValue);
			// Sends the caller's single item plus a boot-relative time stamp; an itemName of
			// "time" is overwritten by the stamp.
			params.put("time", String.valueOf(currentTime));
			FlurryAgent.onEvent(eventId, params);
		}catch(Throwable e){
			
		}
	}

}
