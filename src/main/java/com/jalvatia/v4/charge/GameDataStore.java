/*
 * Keeps versioned configuration blobs in the ucard_charge_config table, keyed by the pair of
 * record_type and code. getConfig reads one entry and saveConfig inserts or overwrites it; the
 * list loaders use this to persist downloaded lists with their md5 as the version.
 */
package com.jalvatia.v4.charge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import java.util.HashMap;
import java.util.Map;

public final class GameDataStore {
	private UCardDatabaseHelper dbHelper;
	private Context context;

	public GameDataStore(Context context) {
		this.context = context;
		this.dbHelper = new UCardDatabaseHelper(this.context);
	}

	/**
	 * Returns null when no row matches; with several matches only the first row the cursor yields
	 * is used, and every column, record_id included, comes back as a string.
	 */
	public final Map<String, String> getConfig(String recordType, String code) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		String query = "record_type = ? and code = ? ";
		String[] args = { recordType, code };
		Cursor cursor = db.query("ucard_charge_config", new String[] {
				"record_id", "record_type", "code", "version", "data" }, query,
				args, null, null, null);

		Map<String, String> map = null;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			map = new HashMap<String, String>();
			map.put("record_id", cursor.getString(0));
			map.put("record_type", cursor.getString(1));
			map.put("code", cursor.getString(2));
			map.put("version", cursor.getString(3));
			map.put("data", cursor.getString(4));
		}
		cursor.close();
		db.close();
		return map;
	}

	public final void saveConfig(String recordType, String code,
			String version, String data) {
		try {
			ContentValues values = new ContentValues();
			values.put("record_type", recordType);
			values.put("code", code);
			values.put("version", version);
			values.put("data", data);

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			String[] selectionArgs = { recordType, code };
			// A lookup first decides between insert and update, so repeated saves for one type and
			// code overwrite a single row instead of adding another.
			Cursor cursor = db.query("ucard_charge_config",
					new String[] { "record_id" },
					"record_type = ? and code = ? ", selectionArgs, null, null,
					null);
			cursor.moveToFirst();
			boolean isEmpty = cursor.isAfterLast();
			cursor.close();
			if (isEmpty) {
				db.insert("ucard_charge_config", null, values);
			} else {
				db.update("ucard_charge_config", values,
						"record_type = ? and code = ? ", selectionArgs);
			}
			// Exceptions are only logged, so a caller cannot tell that a save failed.
			db.close();
		} catch (Exception e) {
			Log.e("ChargeConfigTable", ExceptionLog.stackTraceToString(e));
		}
	}
}
