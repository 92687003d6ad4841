/*
 * Encrypts and decrypts strings with a key derived from a passphrase. Both directions build their
 * cipher the same way, so a string only decrypts with the same key text it was encrypted with.
 * Text is UTF-8 on both ends.
 */
package com.mimedor.goodnight.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the MD5 of the key as the 128-bit key; the cipher text travels as
 * Base64. The API server encrypts the phone numbers with the same key.
 */
public class CryptoUtils {

	public static String encrypt(String text, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)),
				"UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// MD5 always gives 16 bytes, so a key string of any length yields a valid AES-128 key.
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}
}
