/*
 * Stand-in for the xUtils 2 image loader (com.lidroid.xutils.bitmap): where a loaded bitmap came
 * from.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * Source of a bitmap handed to onLoadCompleted: the memory cache or the URI itself.
 */
public enum BitmapLoadFrom {
	/**
	 * xUtils also has DISK_CACHE.
	 */
	MEMORY_CACHE, URI
}
