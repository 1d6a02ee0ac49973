/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: small text helpers (times, money, digests, random digits).
 */
package com.calnolor.ucard.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Formatting shared by the areas. Money is in yuan with two decimals; 100 J点 make 1 元.
 */
public final class Texts {
	private static final Random RANDOM = new SecureRandom();
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Texts() {
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" in the machine's time zone.
	 */
	public static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/**
	 * Reads "yyyy-MM-dd" (a time part is ignored); returns -1 for text that is not a date.
	 */
	public static long parseDate(String text) {
		if (text == null || text.length() < 10) {
			return -1;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			return format.parse(text.substring(0, 10)).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * Money as text with two decimals: 9.9 gives "9.90".
	 */
	public static String money(double yuan) {
		return String.format("%.2f", Double.valueOf(round2(yuan)));
	}

	public static double round2(double value) {
		return Math.round(value * 100.0) / 100.0;
	}

	/**
	 * J points of a price in yuan (1 J点 = 1 分).
	 */
	public static int jpointOf(double yuan) {
		return (int) Math.round(yuan * 100.0);
	}

	/**
	 * A product name such as "30.00" or "30.0000" as the app shows it: "30".
	 */
	public static String amountName(String name) {
		return name.replace(".0000", "").replace(".00", "");
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 text, as the app's CryptoUtil.md5 computes it.
	 */
	public static String md5(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return hex(bytes);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			out.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
		}
		return out.toString();
	}

	public static synchronized String randomDigits(int count) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < count; i++) {
			out.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return out.toString();
	}

	public static synchronized String randomHex(int byteCount) {
		byte[] bytes = new byte[byteCount];
		RANDOM.nextBytes(bytes);
		return hex(bytes);
	}

	/**
	 * A card number shown with only its last four digits: "************4001".
	 */
	public static String maskCard(String number) {
		if (number.length() <= 4) {
			return number;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < number.length() - 4; i++) {
			out.append('*');
		}
		return out.append(number.substring(number.length() - 4)).toString();
	}

	/**
	 * True for 11 digits starting with 1.
	 */
	public static boolean isMobile(String text) {
		return text != null && text.matches("1[0-9]{10}");
	}
}
