/*
 * Shared controller that keeps a list of RequestResultListener objects and runs work on a cached
 * thread pool. getInstance registers the caller's listener and returns the one shared instance,
 * creating it and its pool on first use. Request methods queue a Runnable and return true without
 * waiting for it. A Handler turns messages into onResponseResult calls, reading arg1 as action id,
 * arg2 as flag, what as result code and obj as the result list.
 */
package com.evrobex.mmd.appupdate;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DaoControler implements RequestResultListener, HttpConnectionHelper.HttpConnectionHelperListener {
	private static DaoControler mControler = null;
	private static final String TAG = DaoControler.class.getSimpleName();
	private static Map<String, RequestResultListener> mResultListenerMap = new HashMap<String, RequestResultListener>();
	private static List<RequestResultListener> mResultListenerList = new ArrayList<RequestResultListener>();
	private static ExecutorService mExecutorService;

	private static Object objLock = new Object();

	public static void clearAllListeners() {
		// Clears only the map; listeners added by getInstance stay in the list until
		// removeListener.
		mResultListenerMap.clear();
	}
	
	public static DaoControler getInstance(RequestResultListener resultListener) {
		String className = resultListener.getClass().getSimpleName();
		synchronized (objLock) {
			// contains keeps a listener from being added twice when the same object calls
			// getInstance again.
			if (resultListener != null
					&& !mResultListenerList.contains(resultListener)) {
				mResultListenerList.add(resultListener);
			}
		}
		if (mControler == null)
			mControler = new DaoControler();
		return mControler;
	}

	public static void removeListener(RequestResultListener resultListener) {
		synchronized (objLock) {
			if (resultListener != null)
				mResultListenerList.remove(resultListener);

		}
	}

	private DaoControler() {
		// The pool lives in a static field but is built only here, on the first getInstance.
		mExecutorService = Executors.newCachedThreadPool();
	}

	public static final int NET_APP_UPDATE_CODE_ACTION_ID = 32;

	/**
	 * app应用更新
	 * 
	 * @param mobile_flag
	 * @param app_version_name
	 * @param app_version_code
	 * @param terminal_type
	 * @param terminal_id
	 * @param brand
	 * @param model
	 * @return
	 */
	public boolean appUpdate(String mobile_flag, String app_version_name,
			String app_version_code, String terminal_type,
			String terminal_id, String brand, String model) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
			}
		});

		return true;
	}

	public static final int NET_EXECUTE_DOWN_APP_CODE_ACTION_ID = 33;

	/**
	 * 下载app文件
	 * 
	 * @param downUrl
	 * @param savePath
	 * @param saveName
	 * @param mobile_flag
	 * @param app_version_name
	 * @param app_version_code
	 * @param terminal_type
	 * @param terminal_id
	 * @param brand
	 * @param model
	 * @return
	 */
	public boolean executeDownAppFile(String downUrl, String savePath,
			String saveName, String mobile_flag, String app_version_name,
			String app_version_code, String terminal_type,
			String terminal_id, String brand, String model) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
  			}
		});

		return true;
	}

	public static final int NET_IS_SHOW_ADVER_CODE_ACTION_ID = 34;

	public static final int HANDLER_REQUEST_NET_RESULT_WHAT = 1;

	/**
	 * Created with the instance, so it delivers on the Looper of the thread that first calls
	 * getInstance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
 			super.dispatchMessage(msg);
			int actionId = msg.arg1;
			int otherFlag = msg.arg2;
			@SuppressWarnings("unchecked")
			List<ResultBase> list = (List<ResultBase>) msg.obj;
			onResponseResult(list, actionId, msg.what, otherFlag);
		}
	};

	/**
	 * HttpConnectionHelper calls this on the requesting thread with code 1 after a success and 5
	 * after a failure.
	 */
	@Override
	public void onRequestHttpResult(int actionId, String resultStr,
			int requestResultCode, int otherFlag) {
	}

	@Override
	public void onResponseResult(List<ResultBase> resultInfoList,
			int actionId, int requestResultCode, int otherFlag) {
	}
 
	
}
