/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob): the callback of login, logout and
 * sendMessage in the in-memory chat replacement.
 */
package com.easemob;

/**
 * Outcome of an asynchronous-style chat call. The in-memory replacement calls it at once, on the
 * calling thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
