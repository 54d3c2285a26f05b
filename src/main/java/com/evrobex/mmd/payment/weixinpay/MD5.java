/*
 * Hashes bytes with the platform's MessageDigest and turns the 16-byte digest into 32 lower-case
 * hex characters.
 */
package com.evrobex.mmd.payment.weixinpay;

import java.security.MessageDigest;

/**
 * MD5 for the WeChat pay signatures and nonces; callers upper-case the result where the protocol
 * wants it.
 */
public final class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	/** The MD5 of the bytes as 32 lower-case hex digits. */
	public static String getMessageDigest(byte[] buffer) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(buffer);
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The high nibble comes first, then the low one; & 0x0f masks the sign extension of
			// negative bytes, so byte 0xA5 gives 'a' then '5'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}
}
