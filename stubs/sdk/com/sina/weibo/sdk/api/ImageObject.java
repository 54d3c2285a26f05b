/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * An image to share.
 */
public class ImageObject extends BaseMediaObject {

	public byte[] imageData;

	/** Keeps the image as JPEG bytes (nothing when null). */
	public void setImageObject(Bitmap bitmap) {
		imageData = toBytes(bitmap);
	}
}
