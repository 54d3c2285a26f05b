/*
 * Turns a string into the hex form of its MD5 digest, encoding the string as UTF-8 first.
 */
package com.evrobex.mmd.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helper: the MD5 of passwords sent at login and registration, and of the Alipay
 * out_trade_no.
 */
public class Encrypt {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * The MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits. A null text counts as
	 * "".
	 */
	public static String MD5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift drops sign extension: byte 0xA5 is -91, shifts to -6,
				// and & 0x0f gives 10, so the pair written is "a5".
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
