/*
 * Holds two unrelated static helpers: a connectivity check done before requests, and Base64
 * encoding of pictures. A Bitmap is compressed to JPEG here, while a path is passed to
 * FileUtils.decodeBitmap and the returned bytes are encoded as they are. Both encoders return ""
 * rather than null when there is nothing to encode.
 */
package com.evrobex.mmd.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Network check before each request, and Base64 encoding of pictures (avatars, post images)
 * for the JSON request bodies.
 */
public class ToolFor9Ge {

	private static final String FILE_SCHEME = "file://";

	/**
	 * Whether a network connection is up, i.e. a request can be sent.
	 */
	public static boolean checkNetworkInfo(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which gives false here.
		return info != null && info.isConnected();
	}

	/**
	 * The bitmap as a JPEG of the given quality (0 to 100), Base64 encoded; "" for no bitmap.
	 */
	public static String getBase64FromBitmap(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The quality value runs from 0 (smallest file) to 100 (best picture). Base64.DEFAULT
		// breaks the output into lines of 76 characters.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The picture at a file path or "file://" uri, scaled down for upload as FileUtils.decodeBitmap
	 * does, Base64 encoded; "" when it cannot be read.
	 */
	public static String getBase64FromPath(String uri) {
		if (uri == null) {
			return "";
		}
		String path = uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length()) : uri;
		byte[] bytes = FileUtils.decodeBitmap(path);
		// An empty array from decodeBitmap is taken as an unreadable picture.
		if (bytes.length == 0) {
			return "";
		}
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
}
