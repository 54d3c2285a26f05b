/*
 * Holds the API host and the login endpoint URL built from it.
 */
package com.evrobex.mmd.util;

public class UrlConstants {
	private static final String EVROBEX_HOST = "https://api.sample-app.example/";

	public static final String USER_LOGIN = EVROBEX_HOST + "login.do";
}
