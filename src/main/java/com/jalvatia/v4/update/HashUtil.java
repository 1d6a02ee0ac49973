/*
 * Turns a string into a 64-bit hex key, used by CacheStore as a cache file name.
 */
package com.jalvatia.v4.update;

public final class HashUtil {
	static int hashSeed = -2023358767;
	static int hashCounter = 0;

	// upper 32 bits: String.hashCode(), lower 32 bits: mixed FNV-1a hash
	public static String hashString(String s) {
		int i;

		long doubleFields = s.hashCode();
		doubleFields <<= 32;

		int h;
		h = -2128831035;
		for (i = 0; i < s.length(); i++) {
			h ^= s.charAt(i);
			h *= 16777619;
		}

		h += (h << 13);
		h ^= (h >> 7);
		h += (h << 3);
		h ^= (h >> 17);
		h += (h << 5);

		// Masking stops h's sign extension from overwriting the hashCode bits in the upper half.
		doubleFields |= ((long) h & 0xffffffffL);

		return Long.toHexString(doubleFields);
	}
}
