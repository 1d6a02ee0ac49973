package com.jalvatia.v4.network;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests of list texts (the cache versions) and the decryption of stored charge parameters.
 */
public final class CryptoUtil {

	/**
	 * Lowercase hex, 32 characters; empty string if the digest fails.
	 */
	public static String md5(String text) {
		return digest("MD5", text);
	}

	/**
	 * SHA-1 of the text as lowercase hex (40 characters).
	 */
	public static String hash(String text) {
		return digest("SHA-1", text);
	}

	/**
	 * Triple-DES (ECB, PKCS5 padding) with the 24-character key; "ToHex16" means the data is
	 * hex text.
	 */
	public static String decrypt(String data, String key, String encoding) throws Exception {
		// "ToHex16" takes two hex digits per byte: "0a1f" gives bytes 0x0a, 0x1f, and an odd last
		// digit is dropped. Any other encoding uses the data's UTF-8 bytes.
		byte[] input = "ToHex16".equals(encoding) ? fromHex(data) : data.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are the key material; 24 ASCII characters give the 24 bytes
		// Triple-DES takes.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		return new String(cipher.doFinal(input), "UTF-8");
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// & 0xff keeps a negative byte at two digits: -1 prints "ff".
				hex.append(String.format("%02x", bytes[i] & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Callers get "" instead of an exception.
			return "";
		}
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
