/*
 * Sends one POST through HttpURLConnection and returns the response body. request2 calls
 * requestByte2, which URL-encodes the map into the query string, writes the request string as a
 * UTF-8 JSON body and drains the reply with readStream. A static session cookie links calls: each
 * Set-Cookie response header replaces it, and every later request sends it back as Cookie. I/O
 * failures end in a null result instead of an exception.
 */
package com.evrobex.mmd.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

@Deprecated
public class HttpConnectionHelper {
    private static final String TAG = "HttpConnectionHelper";

    private static final int CONNECT_TIMEOUT = 60000;

    /**
     * Two minutes for each wait on data, so a stalled read can block the calling thread that long.
     */
    private static final int READ_TIMEOUT = 120000;

    /**
     * Holds the last name=value cookie received and is null until the first Set-Cookie; being
     * static, it is one session shared by all callers in the process.
     */
    private static String mCurrentSession;
    private static final String UTF8_ENCODER = "utf-8";

    /**
     * Size of each read chunk only; the whole body still builds up in memory.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Returns the body decoded as UTF-8, or null when an IOException occurred, including a 500
     * or 404 answer.
     */
    public static String request2(String url,String request,Map<String, String> headers) {
        byte[] result = requestByte2(url,request,headers);
        String res = null;
        if (result != null) {
            try {
                res = new String(result, UTF8_ENCODER);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "byte[] result is null");
        }
        return res;
    }

    /**
     * Returns every byte up to end of stream, or null on an IOException, dropping any bytes
     * already read.
     */
    private static byte[] readStream(InputStream inStream) {
        byte[] bytes1 = null;
        BufferedInputStream buffer = new BufferedInputStream(inStream);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[BUFFER_SIZE];
        int len;
        try {
            // A 2500-byte body takes at least three reads, of at most 1024, 1024 and 452 bytes.
            while ((len = buffer.read(bytes)) != -1) {
                outStream.write(bytes, 0, len);
            }
            outStream.flush();
            bytes1 = outStream.toByteArray();
            outStream.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes1;
    }

    /**
     * Params go into the query string URL-encoded as UTF-8, in map iteration order, while the
     * request string is POSTed as a UTF-8 body.
     */
    private static byte[] requestByte2(String url,String request, Map<String, String> params) {
        // Builds the query: {a: x y, b: 1} becomes a=x+y&b=1, since URLEncoder turns spaces into
        // +; a null value is sent as the text null through String.valueOf.
        StringBuilder paras = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (paras.length() > 0) {
                    paras.append("&");
                }
                try {
                    paras.append(URLEncoder.encode(String.valueOf(key), UTF8_ENCODER) + "="
                            + URLEncoder.encode(String.valueOf(params.get(key)), UTF8_ENCODER));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        String absoluteUrl = null;
        InputStream inStream = null;

        HttpURLConnection httpConn = null;
        byte[] result = null;
        try {
            // The ? is added even with no params, so the URL then ends in ?; a null url becomes
            // the text null, which new URL rejects with MalformedURLException, an IOException, so
            // the call returns null.
            absoluteUrl = new StringBuilder(String.valueOf(url)).append("?").append(paras.toString()).toString();
            Log.d(TAG, "absoluteUrl=" + absoluteUrl);
            URL url1 = new URL(absoluteUrl);
            httpConn = (HttpURLConnection) url1.openConnection();
            httpConn.setRequestProperty("content-type", "application/json; charset=utf-8");
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setReadTimeout(READ_TIMEOUT);
            httpConn.setConnectTimeout(CONNECT_TIMEOUT);
            httpConn.setRequestProperty("connection", "keep-alive");
            httpConn.setRequestProperty("Charsert", "UTF-8");
            httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.3 (KHTML, like Gecko) Chrome/19.0.1068.1 Safari/536.3");
            if (mCurrentSession != null) {
                httpConn.setRequestProperty("Cookie", mCurrentSession);
            }
            // getOutputStream connects, so every request property must be set above this line;
            // setting one after it throws.
            OutputStream outStream = httpConn.getOutputStream();
            if (request != null) {
                outStream.write(request.getBytes(UTF8_ENCODER));
            }
            outStream.flush();

            int responseCode = httpConn.getResponseCode();
            // If several Set-Cookie headers arrive, getHeaderField returns only the last one, so
            // only that cookie is kept.
            String cookieValue = httpConn.getHeaderField("Set-Cookie");
            if (cookieValue != null) {
                // keep only the name=value part of the cookie
                int end = cookieValue.indexOf(";");
                // e.g. SID=ab12; Path=/; HttpOnly gives SID=ab12.
                String sessionId = end >= 0 ? cookieValue.substring(0, end) : cookieValue;
                Log.d(TAG, "sessionId received");
                if (sessionId != null) {
                	mCurrentSession = sessionId;
                }
            }
            // A 500 or 404, like other codes of 400 and up that make getInputStream throw, ends in
            // the catch below with a null result.
            if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("服务器地址错误！");
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("服务器连接错误！");
            } else {
                // Other codes such as 201 read the body normally; 200 only adds a log line.
                if(responseCode==HttpURLConnection.HTTP_OK){
                    Log.d(TAG, "服务器连接成功");
                }
            }

            inStream = httpConn.getInputStream();
            result = readStream(inStream);
            inStream.close();
            httpConn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "request error=" + e.toString());
            // Drops bytes already read when closing inStream fails after readStream, so callers
            // see null.
            result = null;
        }

        return result;
    }
}
