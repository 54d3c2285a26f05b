/*
 * Turns Base64 text into plain text with a Triple DES key built from a string. decrypt keeps no
 * state between calls: each call makes its own key and cipher.
 */
package com.evrobex.mmd.common;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Decrypts the payment keys the server sends for an order (DecryptEntity.enRpk and enCak): 3DES
 * in ECB mode with PKCS5 padding, keyed by the first 24 bytes of secretKey, over Base64 text.
 */
public class PlayTripleDES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * Returns the UTF-8 text of the decrypted data. A key shorter than 24 bytes is padded with
	 * zero bytes. Throws on bad Base64, a bad key or bad padding.
	 */
	public static String decrypt(String data, String key) throws Exception {
		// copyOf also cuts a longer key; a 30-byte key keeps only its first 24 bytes.
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey secretKey = factory.generateSecret(new DESedeKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// doFinal strips the PKCS5 padding and throws BadPaddingException when it does not match;
		// the result bytes are read as UTF-8.
		byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
