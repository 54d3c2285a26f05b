/*
 * Sends HTTP requests over HttpURLConnection on the caller's thread: downFile GETs a URL and
 * writes the body to a file, and request2 POSTs a UTF-8 body and returns the decoded response.
 * Both put params into a query string and report to one static listener, with code 1 after a
 * success and 5 after an IOException, before returning. Calls that take a listener replace the
 * stored one, so a later request2 without a listener reports to whichever was set last. A cookie
 * taken from a POST response is kept statically and sent on later POSTs.
 */
package com.evrobex.mmd.appupdate;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpConnectionHelper {
	private static final String TAG = "HttpConnectionHelper";

	/**
	 * 直接将文件流写入sd卡
	 * 
	 * @param url
	 * @param params
	 * @param savePath
	 * @param saveName
	 */
	public static void downFile(final String url, final String request,
			final Map<String, String> params, String savePath,
			String saveName, final HttpConnectionHelperListener listner,
			int actionId, int otherFlag) {
		Log.d(TAG, "url=" + url + "  savePath=" + savePath);
 
		// The listener passed here replaces any stored one.
		mListener = listner;
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append(key + "=" + params.get(key));
			}
		}
		String absoluteUrl = url + "?" + sb.toString();

		try {
			URL uRL = new URL(absoluteUrl);
			HttpURLConnection httpConn = (HttpURLConnection) uRL
					.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setDoInput(true);
			httpConn.setReadTimeout(READ_TIMEOUT);
			httpConn.setConnectTimeout(CONNECT_TIMEOUT);
			httpConn.setRequestProperty("connection", "keep-alive");
			httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.3 (KHTML, like Gecko) Chrome/19.0.1068.1 Safari/536.3");
			// Redirects are not followed; for a 301 or 302 the target is only logged and the code
			// goes on with that response.
			httpConn.setInstanceFollowRedirects(false);
			int responseCode = httpConn.getResponseCode();
			Log.d(TAG, "responseCode=" + responseCode);
			
			if (responseCode == 301||responseCode == 302) {
				String location = httpConn.getHeaderField("location"); 
				Log.d(TAG, "location=" + location);
			}
 			// A 500 or 404 is reported to the listener as code 5 by the catch below.
 			if (responseCode == 500) {
				throw new IOException("服务器地址错误！");
			} else if (responseCode == 404) {
				throw new IOException("服务器连接错误！");
			} else {
				if (responseCode == 200) {
					Log.d(TAG, "服务器连接成功");
				}
			}
 			// Reading the response code has already opened the connection, so this call adds
 			// nothing.
 			httpConn.connect();
 			//读取服务器端返回的内容
			InputStream inputStream = httpConn.getInputStream();
			// savePath must already exist, or opening the file throws and the listener gets code
			// 5; an existing file of that name is overwritten.
			File file = new File(savePath, saveName);
			FileOutputStream fos = new FileOutputStream(file);
			int bufferSize = BUFFER_SIZE;
			 
			byte[] buf = new byte[bufferSize];

			int len;
			// Copies in BUFFER_SIZE chunks, flushing each one, until read returns -1 at the end of
			// the stream.
			while ((len = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, len);
				fos.flush();
			}

			fos.close();
			inputStream.close();
	        httpConn.disconnect();
			// Code 1 is reported once the file has been written.
			if (mListener != null)
				mListener.onRequestHttpResult(actionId, "",
						1, otherFlag);
			else {
				Log.e(TAG, "mListener is null");
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "zhangsan error=" + e.toString());
  			if (mListener != null)
				mListener.onRequestHttpResult(actionId, "网络未知错误",
						5, otherFlag);
 		}
	}

	/**
	 * Read timeout is 120000 ms (two minutes) and connect timeout is 60000 ms (one minute).
	 */
	private static final int READ_TIMEOUT = 1000 * 60 * 2;
	private static final int CONNECT_TIMEOUT = 1000 * 60; 
	
	private static final String UTF8_ENCODER = "utf-8";
	private static final int BUFFER_SIZE = 1024;
	/**
	 * Last action id above 0 and last flag of 0 or more passed to requestByte2; the callbacks use
	 * their own arguments instead.
	 */
	private static int mActionId;
	private static int mOtherFlag;
	/**
	 * One listener for all calls and threads; the last caller that passes one replaces it.
	 */
	private static HttpConnectionHelperListener mListener;

	public interface HttpConnectionHelperListener {
		public void onRequestHttpResult(int actionId, String resultStr,
				int requestResultCode, int otherFlag);
	}

	/**
	 * Session cookie from the latest POST response that set one; null until then.
	 */
	private static String mCurrentSession = null;

 
 	/**
	 * 使用HttpURLConnection发送POST请求
	 * 
	 * @param url
	 * @param request
	 * @param headers
	 * @return
	 */
	public static String request2(String url, String request,
			Map<String, String> headers) {
 		// Passing -1 leaves the stored ids untouched, but the stored listener still gets the
 		// result, with actionId -1.
 		Log.e(TAG, "request 1");
		byte[] result = requestByte2(url, request, headers, -1, -1);
		Log.e(TAG, "request 2");
		if (result != null) {
			try {
				// Decoded as UTF-8; the listener has already been called inside requestByte2 by
				// this point.
				String res = new String(result, UTF8_ENCODER);
			 
				return res;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "byte[] result is null");
		}
		return null;
	}

	/**
	 * 使用HttpURLConnection发送POST请求，结果通过监听回调
	 * 
	 * @param url
	 * @param request
	 * @param headers
	 * @return
	 */
	public static String request2(String url, String request,
			Map<String, String> headers, HttpConnectionHelperListener listner,
			int actionId, int otherFlag) {
		// Same rule as downFile: the listener passed here replaces any stored one.
		mListener = listner;
		// Runs the whole request on the calling thread, which on Android must not be the main
		// thread.
		byte[] result = requestByte2(url, request, headers, actionId, otherFlag);
		Log.e(TAG, "request 2");
		if (result != null) {
			try {
				String res = new String(result, UTF8_ENCODER);
			 
  				return res;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "byte[] result is null");
		}
		return null;
	}

	/**
	 * Synchronized on the class, so only one response is read at a time; returns null if reading
	 * fails, and closes inStream itself.
	 */
	private static synchronized byte[] readStream(InputStream inStream) {
		byte[] result = null;
		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				inStream);

		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];

		int len = -1;
		try {
			while ((len = bufferedInputStream.read(buffer)) != -1) {
				outstream.write(buffer, 0, len);
			}
			outstream.flush();

			result = outstream.toByteArray();
			outstream.close();
			inStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static byte[] requestByte2(final String url, final String request,
			final Map<String, String> params, int actionId, int otherFlag) {
		// An actionId of 0 leaves the stored one in place, while an otherFlag of 0 replaces it.
		if (actionId > 0)
			mActionId = actionId;
		if (otherFlag >= 0)
			mOtherFlag = otherFlag;
 		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append(key + "=" + params.get(key));
			}
		}
		byte[] result = null;
 
    	try {
			String absoluteUrl = url + "?" + sb.toString();
			Log.d(TAG, "absoluteUrl=" + absoluteUrl);
			URL uRL = new URL(absoluteUrl);
 			HttpURLConnection httpConn = (HttpURLConnection) uRL.openConnection();
			// The body is sent as JSON; params still go into the query string, not the body.
			httpConn.setRequestProperty("content-type",
					"application/json; charset=utf-8");
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setReadTimeout(READ_TIMEOUT);
			httpConn.setConnectTimeout(CONNECT_TIMEOUT);
			httpConn.setRequestProperty("connection", "keep-alive");
			httpConn.setRequestProperty("Charsert", "UTF-8");
			httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.3 (KHTML, like Gecko) Chrome/19.0.1068.1 Safari/536.3");
			// Sends back the cookie kept from an earlier response, so the server sees the same
			// session.
			if (mCurrentSession != null)
				httpConn.setRequestProperty("Cookie", mCurrentSession);
			// A null request still opens the output stream, so an empty POST body is sent.
			OutputStream os = httpConn.getOutputStream();
			if (request != null)
				os.write(request.getBytes(UTF8_ENCODER));

			os.flush();
			int responseCode = httpConn.getResponseCode();
			// e.g. a header "sid=ab12; Path=/" is stored as "sid=ab12".
			String sessionId = httpConn.getHeaderField("Set-Cookie");
			if (sessionId != null) {
				// 只保留第一个分号前的会话部分，没有分号时整体保留
				int end = sessionId.indexOf(";");
				if (end >= 0) {
					sessionId = sessionId.substring(0, end);
				}
				Log.d(TAG, "sessionId received");
				if (sessionId != null) {
					mCurrentSession = sessionId;
				}
			}
 			// Checked after the cookie is stored, so a 500 or 404 response still updates the
 			// session.
 			if (responseCode == 500) {
				throw new IOException("服务器地址错误！");
			} else if (responseCode == 404) {
				throw new IOException("服务器连接错误！");
			} else {
				if (responseCode == 200) {
					Log.d(TAG, "服务器连接成功");
				}
			}
 			InputStream pageStream = httpConn.getInputStream();

			result = readStream(pageStream);
			pageStream.close();
			httpConn.disconnect();
			if (result == null)
				throw new IOException("read failed");

 			// Success is reported as code 1 with the decoded body. A null result from readStream
 			// is reported as code 5 below.
 			if (mListener != null) {
				// If this decoding fails, the callback is skipped, yet the bytes are still
				// returned.
				try {
					String strResult = new String(result, UTF8_ENCODER);
					Log.d(TAG, "strResult=" + strResult);
					mListener.onRequestHttpResult(actionId, strResult,
							1, otherFlag);
  				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "mListener is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "zhangsan error=" + e.toString());
  			if (mListener != null)
				mListener.onRequestHttpResult(actionId, "网络未知错误",
						5, otherFlag);
			// A failed request returns null here, so request2 also returns null after a code 5
			// callback.
			result = null;
 		}
  		return result;
	}

	 
}
