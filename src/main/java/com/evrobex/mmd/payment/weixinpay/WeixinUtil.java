/*
 * Static helpers used in sequence for one payment request. genProductArgs builds the signed XML,
 * using genNonceStr and MD5; httpPost sends it and returns the raw answer; decodeXml turns that
 * answer into a flat map of name to text. The sign covers exactly the parameters put before it, in
 * insertion order. The XML lists the same parameters in the same order, followed by sign. Nothing
 * is shared between calls apart from the SecureRandom.
 */
package com.evrobex.mmd.payment.weixinpay;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and posts the WeChat pay "unifiedorder" request: nonce and time stamp, the signed order
 * XML, the HTTP POST, and the parsing of the XML answer (prepay_id, return_code, ...).
 */
public class WeixinUtil {

	private static final int TIMEOUT = 15000;
	private static final SecureRandom random = new SecureRandom();

	/** A random 32-digit hex string. */
	public static String genNonceStr() {
		try {
			// The MD5 of a random long's decimal text gives 32 hex digits. If MD5 throws, two hex
			// longs are joined instead; these can be shorter, since toHexString drops leading
			// zeros.
			return MD5.getMessageDigest(String.valueOf(random.nextLong()).getBytes());
		} catch (Exception e) {
			return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		}
	}

	/** Seconds since 1970. */
	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The unifiedorder XML for an in-app payment. The parameters are in name order, and sign is
	 * the upper-case MD5 of "name=value&...&key=" + key.
	 *
	 * @param body the goods title
	 * @param totalFeeFen the amount in fen (cents)
	 * @param outTradeNo the order number
	 * @param key the merchant key
	 */
	public static String genProductArgs(String body, String totalFeeFen, String outTradeNo, String key)
			throws Exception {
		// LinkedHashMap keeps insertion order, and the keys are put in name order; both the sign
		// source and the XML depend on that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", WeixinConstants.APP_ID);
		params.put("body", body);
		params.put("mch_id", WeixinConstants.MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("notify_url", WeixinConstants.NOTIFY_URL);
		params.put("out_trade_no", outTradeNo);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("total_fee", totalFeeFen);
		params.put("trade_type", "APP");

		StringBuilder signSource = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			signSource.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		// Example: the source ends with "...&total_fee=100&trade_type=APP&key=" followed by the
		// merchant key; the MD5 of its UTF-8 bytes, upper-cased, becomes sign.
		signSource.append("key=").append(key);
		// sign is put after the loop, so it is not part of its own source but still comes last in
		// the XML.
		params.put("sign", MD5.getMessageDigest(signSource.toString().getBytes("UTF-8")).toUpperCase());

		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			xml.append('<').append(entry.getKey()).append('>');
			xml.append(escapeXml(entry.getValue()));
			xml.append("</").append(entry.getKey()).append('>');
		}
		xml.append("</xml>");
		return xml.toString();
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return "";
		}
		// & is replaced first, so the & of the entities added afterwards is not escaped a second
		// time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * POSTs the text (UTF-8) to the url and returns the body of the answer. Throws on a network
	 * error or a status other than 200.
	 */
	public static byte[] httpPost(String url, String entity) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-type", "text/xml; charset=UTF-8");
			byte[] data = entity.getBytes("UTF-8");
			// A fixed length makes the body go out with a Content-Length header instead of chunked
			// encoding.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status other than 200 throws before the body is read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				// Reads 4096-byte chunks until the end of the stream; the whole answer is kept in
				// memory.
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return buffer.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// Runs even when writing, the status check or reading throws.
			conn.disconnect();
		}
	}

	/**
	 * The child elements of the answer's root ("xml") as name to text, e.g. return_code,
	 * prepay_id.
	 */
	public static Map<String, String> decodeXml(String content) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(content));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// The root "xml" element is skipped and every other start tag is stored with its text;
			// a name that appears twice keeps its last value.
			if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
				String name = parser.getName();
				// nextText leaves the parser on the end tag, so the following next() moves on to
				// the next element.
				result.put(name, parser.nextText());
			}
			event = parser.next();
		}
		return result;
	}
}
