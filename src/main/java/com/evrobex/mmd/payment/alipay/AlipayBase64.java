/*
 * Thin wrapper on android.util.Base64: decode takes the default format, which may contain line
 * breaks, and encode writes the output without line breaks.
 */
package com.evrobex.mmd.payment.alipay;

import android.util.Base64;

/**
 * Base64 for the Alipay order signature: the private key in, the signature out, on one line.
 */
public class AlipayBase64 {

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
