/*
 * String event names posted on and matched through the event bus. Subscribers compare incoming
 * strings with equals against these values, so each name must be distinct to be told apart.
 */
package com.evrobex.mmd.event;

public class EventConstants {
	public final static String EVENT_UPDATE_USER = "updateMsg";
	public final static String EVENT_UPDATE_QZNEW_MSG = "updateQZNewMsg";
	public final static String EVENT_OPEN_LEFTMENU = "openmenu";
	public final static String EVENT_UPDATE_THLIST = "update_tehui_list";
	public final static String EVENT_LOGIN_JX = "jx_is_login_qz";
	public final static String EVENT_LOGIN_QZ = "is_login_qz";
	public final static String EVENT_OPEN_QZCHAT = "qzchat";
	public final static String EVENT_OPEN_HOSPITAL = "Hospital";
	public final static String EVENT_REFRESH_JXLIST = "rejxlist";
	/**
	 * HomeDiscussionAreaFragment shows its new-message marker on EVENT_UPDATE_ISNEW_MSG and
	 * removes it on this event.
	 */
	public final static String EVENT_UPDATE_UNNEW_MSG = "updateUnNewMsg";
	public final static String EVENT_UPDATE_ISNEW_MSG = "updateIsNewMsg";
	public final static String EVENT_REFRESH_USERINFO = "update_user_info";
	public static final String EVENT_OPEN_TEHUI = "tehui";
	public static final String EVENT_LOGOUT = "logout";
	public static final String EVENT_UPDATE_WD_USERINFO = "update_wd_user_info";
	public static final String EVENT_UPDATE_ORDER = "update_order";
}
