/*
 * Stand-in for the xUtils 2 image loader (com.lidroid.xutils.bitmap): the callback of
 * BitmapUtils.display. All methods are called on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Told on the main thread when the image for a view is ready, or could not be loaded.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/** Progress of a download (total and current in bytes). Not required to be called. */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	/** The bitmap for uri, delivered only while container still wants uri. */
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** uri was null or could not be loaded; drawable is the failure image, or null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
