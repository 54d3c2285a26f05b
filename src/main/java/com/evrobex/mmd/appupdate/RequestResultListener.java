/*
 * Callback for asynchronous requests that delivers parsed results, the action ID and one of the
 * result codes listed here.
 */
package com.evrobex.mmd.appupdate;

import java.util.List;

public interface RequestResultListener {
	/**
	 * 返回结果正常
	 */
	int RESULT_CODE_OK = 1;
	/**
	 * 请求参数错误
	 */
	int RESULT_CODE_REQUEST_PARAMS_ERROR = 100;
	/**
	 * 无网络连接
	 */
	int RESULT_CODE_NET_NO_CONNECTED_ERROR = 2;
	/**
	 * 连接服务器错误
	 */
	int RESULT_CODE_NET_CONNECT_SERVICE_ERROR = 3;
	/**
	 * 连接超时
	 */
	int RESULT_CODE_NET_TIMEOUT_ERROR = 4;
	/**
	 * 其他网络错误
	 */
	int RESULT_CODE_NET_OTHER_ERROR = 5;
	
	void onResponseResult(List<ResultBase> resultInfoList,int actionId,int resultCode,int otherFlag);
	
}
