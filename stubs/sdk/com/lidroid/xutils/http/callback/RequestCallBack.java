/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils): the callback of a request. All
 * methods are called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of one HttpUtils_2 request on the main thread.
 */
public abstract class RequestCallBack<T> {

	/** A 2xx answer. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** A non-2xx answer (msg is the HTTP reason phrase, e.g. "Unauthorized") or an I/O error. Never a null msg. */
	public abstract void onFailure(HttpException error, String msg);

	/** Download progress; called only when the total size is known (total > 0). */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
