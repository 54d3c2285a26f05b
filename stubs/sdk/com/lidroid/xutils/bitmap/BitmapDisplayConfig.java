/*
 * Stand-in for the xUtils 2 image loader (com.lidroid.xutils.bitmap): the display options passed
 * to BitmapUtils.display and back to the callback.
 */
package com.lidroid.xutils.bitmap;

/**
 * Display options of a load. The app only creates one and passes it through.
 */
public class BitmapDisplayConfig {

	/**
	 * Holds no options, unlike xUtils.
	 */
	public BitmapDisplayConfig() {
	}
}
