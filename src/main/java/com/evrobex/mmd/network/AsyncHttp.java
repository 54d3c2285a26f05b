/*
 * Static helpers that send POST requests through HttpUtils_2 and hand back either the response
 * body or the failure message to a CallAsyncHttpInterface. Overloads that take a request ID report
 * through the ID callbacks, and the rest report through the plain ones. Overloads that take a
 * RequestApiType build the URL with RequestApi.generateUrl. The jsonStr overloads that take an
 * enum send a UTF-8 JSON body. Several overloads add a deviceinfo header built by
 * HttpResponseConstance.getPhoneDeviceInfo from the shared application context.
 */
package com.evrobex.mmd.network;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.mmd.EvrobexApplication;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class AsyncHttp {

    /**
     * Captured once, when the class is first loaded; every deviceinfo header below reads this
     * value, so it holds whatever the application returned at that moment.
     */
    private static Context context = EvrobexApplication
            .getContext();

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, String url,
                                       RequestParams mapparams, final int requestID) {
        // Posts the caller's params unchanged, with no deviceinfo header added; both outcomes
        // carry the same requestID, so one listener can tell several requests apart.
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, mapparams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callAsyncHttp.requestSuccess(requestID,
                                responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only the message string is forwarded on failure; the HttpException
                        // itself is not passed to the listener.
                        callAsyncHttp.requestFailure(requestID, msg);
                    }
                });
    }

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, String url,
                                       RequestParams mapparams) {
        // Same as the overload above, but it reports through the ID-less callbacks, so the
        // listener cannot tell which request finished.
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, mapparams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callAsyncHttp.requestSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        callAsyncHttp.requestFailure(msg);
                    }
                });
    }

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, String url,
                                       String jsonStr) {
        // Builds a new params object with fixed method and access_token query entries, a fixed
        // path body entry and the deviceinfo header.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "mkdir");
        params.addQueryStringParameter("access_token",
                "YOUR_ACCESS_TOKEN");
        params.addBodyParameter("path", "/apps/测试应用/test文件夹");
        /* 设备唯一标识信息 */
        params.setHeader("deviceinfo",
                HttpResponseConstance.getPhoneDeviceInfo(context));

        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        callAsyncHttp.requestSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callAsyncHttp.requestFailure(msg);
                    }
                });

    }

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, RequestApi.RequestApiType urlType,
                                       RequestParams params) {
        // Resolves the address from the enum, then adds the same fixed entries and header to the
        // caller's own params object, which is changed in place.
        String url = RequestApi.generateUrl(urlType);
        params.addQueryStringParameter("method", "mkdir");
        params.addQueryStringParameter("access_token",
                "YOUR_ACCESS_TOKEN");
        params.addBodyParameter("path", "/apps/测试应用/test文件夹");
        /* 设备唯一标识信息 */
        params.setHeader("deviceinfo",
                HttpResponseConstance.getPhoneDeviceInfo(context));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callAsyncHttp.requestSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callAsyncHttp.requestFailure(msg);
                    }
                });
    }

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, RequestApi.RequestApiType urlType,
                                       String jsonStr) {
        String url = RequestApi.generateUrl(urlType);
        // Sends jsonStr as the raw UTF-8 body rather than form fields, so the JSON Content-Type
        // header is set explicitly.
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Content-Type", "application/json; charset=utf-8");
        params.setHeader("deviceinfo",
                HttpResponseConstance.getPhoneDeviceInfo(context));
        HttpEntity en = null;
        try {
            Log.e("arg0", url + jsonStr);
            // If building the entity throws, the stack trace is printed and en stays null, and
            // that null is still passed to setBodyEntity below.
            en = new StringEntity(jsonStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setBodyEntity(en);
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callAsyncHttp.requestSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callAsyncHttp.requestFailure(msg);
                    }
                });

    }

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, RequestApi.RequestApiType urlType,
                                       String jsonStr, final int qequestID) {
        // Same JSON post as the overload above, but the result goes back with qequestID through
        // the ID callbacks.
        String url = RequestApi.generateUrl(urlType);
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Content-Type", "application/json; charset=utf-8");
        HttpEntity en = null;
        try {
            Log.e("arg0", url + jsonStr);
            en = new StringEntity(jsonStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setHeader("deviceinfo",
                HttpResponseConstance.getPhoneDeviceInfo(context));
        params.setBodyEntity(en);
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callAsyncHttp.requestSuccess(qequestID,
                                responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callAsyncHttp.requestFailure(qequestID, msg);
                    }
                });

    }

    /**
     * 请求
     */
    public static void requestHttpPost(final CallAsyncHttpInterface callAsyncHttp, RequestApi.RequestApiType urlType,
                                       final int qequestID) {
        // Uses the send form that takes no params, so the request has neither a body nor the
        // deviceinfo header; only the request ID identifies the result.
        String url = RequestApi.generateUrl(urlType);
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callAsyncHttp.requestSuccess(qequestID,
                                responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callAsyncHttp.requestFailure(qequestID, msg);
                    }
                });
    }


}
