/*
 * Global mutable settings with defaults: zero display size and scale, 720, empty path.
 */
package com.evrobex.mmd.tagview;

public class Constant {
	public static int displayWidth = 0;

	public static int displayHeight = 0;

	public static float scale = 0f;

	public static int IMAGEWIDTH = 720;

	public static String CACHEPATH = "";

}
