/*
 * Reads and writes string preferences in a single private preferences file. It also reads cached
 * bytes from a file in the app cache directory whose name is HashUtil.hashString of the key.
 * readCache returns null when no such file exists.
 */
package com.jalvatia.v4.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

public final class CacheStore {

	public static String getPref(Context context, String key, String defaultValue) {
		String config = "com.calnolor.ucard.ui";
		SharedPreferences reader = context.getSharedPreferences(config, Context.MODE_PRIVATE);
		return reader.getString(key, defaultValue);
	}

	public static boolean savePref(Context context, String key, String value) {

		try {
			String config = "com.calnolor.ucard.ui";
			SharedPreferences db = context.getSharedPreferences(config, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = db.edit();
			editor.putString(key, value);
			// commit writes synchronously; any exception while saving is reported as false instead
			// of being thrown.
			editor.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static byte[] readCache(Context context, String key) throws IOException {
		// Hashing turns any key into a hex file name, so keys with slashes or spaces still map to
		// one file directly under the cache directory.
		String filePath = HashUtil.hashString(key);
		String cachePath = context.getCacheDir().toString();
		String filename = cachePath + "/" + filePath;
		File file = new File(filename);
		byte[] data = null;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			int current = 0;
			byte[] buffer = new byte[1024];
			// Reads in 1 KB chunks into a growing buffer until end of file.
			while ((current = fis.read(buffer)) != -1) {
				baf.append(buffer, 0, current);
			}
			fis.close();
			data = baf.toByteArray();
		}
		return data;
	}
}
