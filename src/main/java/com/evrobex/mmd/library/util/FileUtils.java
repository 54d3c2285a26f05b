package com.evrobex.mmd.library.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for pictures: the app's cache folder (camera shots, downloads), reading and shrinking
 * picked pictures for upload, and the file path of a picture chosen in the gallery.
 */
public class FileUtils {

	/** Longest side, in pixels, a picture is scaled down to for upload. */
	private static final int MAX_UPLOAD_SIDE = 1280;
	/** JPEG quality of pictures read for upload. */
	private static final int UPLOAD_QUALITY = 80;
	/** compressImageBitmap lowers the quality until the JPEG is at most this many bytes. */
	private static final int MAX_COMPRESSED_BYTES = 300 * 1024;

	/**
	 * The app's cache folder, ending in a separator so a file name can be appended: on external
	 * storage when it is mounted (so the camera app can write there), else internal. Created
	 * if missing.
	 */
	public static String getFileCachePath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The picture file at the path as JPEG bytes, scaled down so its longest side is at most
	 * 1280 px; an empty array when the file cannot be read as a picture.
	 */
	public static byte[] decodeBitmap(String path) {
		if (path == null) {
			return new byte[0];
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longest / sampleSize > MAX_UPLOAD_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, baos);
		bitmap.recycle();
		return baos.toByteArray();
	}

	/**
	 * The bitmap as a JPEG, starting at the given quality and lowered in steps of 10 while it
	 * is larger than 300 KB (it is passed on in an Intent, which has a size limit).
	 */
	public static ByteArrayOutputStream compressImageBitmap(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bitmap == null) {
			return baos;
		}
		int options = quality;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.size() > MAX_COMPRESSED_BYTES && options > 10) {
			options -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos;
	}

	/**
	 * The file path of a picture picked from the gallery or a file manager. When the provider
	 * gives no path, the picture is copied into the cache folder and that copy's path returned;
	 * null if it cannot be read at all.
	 */
	public static String getRealPathFromURI(Activity activity, Uri contentUri) {
		if (contentUri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = resolver.query(contentUri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (columnIndex >= 0) {
					String path = cursor.getString(columnIndex);
					if (path != null && new File(path).canRead()) {
						return path;
					}
				}
			}
		} catch (Exception e) {
			// Providers without a _data column; the picture is copied below.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(activity, resolver, contentUri);
	}

	private static String copyToCache(Context context, ContentResolver resolver, Uri contentUri) {
		File target = new File(getFileCachePath(context), "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(contentUri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return target.getAbsolutePath();
		} catch (IOException e) {
			target.delete();
			return null;
		} catch (SecurityException e) {
			target.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * The bitmap encoded in the bytes, or null for no bytes or bytes that are no picture.
	 */
	public static Bitmap getBitmapFromByte(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
