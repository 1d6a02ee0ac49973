/*
 * Stores and reads complaint records tied to a charge in the charge_complain_history table, with
 * each method opening and closing its own SQLite database from the helper. insertComplain writes a
 * new row, queryComplains returns every row as a string map newest first, and updateComplain
 * changes the result and status of one row by record_id. Write failures are logged and swallowed
 * rather than thrown to the caller.
 */
package com.jalvatia.v4.charge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvatia.v4.network.ExceptionLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChargeComplainTable {
	private UCardDatabaseHelper dbHelper;
	private Context context;

	public ChargeComplainTable(Context context) {
		this.context = context;
		this.dbHelper = new UCardDatabaseHelper(this.context);
	}

	/**
	 * Returns the new row's record id, or 0 when any exception is thrown; a failed
	 * SQLiteDatabase.insert returns -1, which passes through unchanged.
	 */
	public final long insertComplain(long chargeId, String complainData,
			String complainResult, int status, String createTime) {
		long insertedId = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("charge_id", Long.valueOf(chargeId));
			values.put("complain_data", complainData);
			values.put("complain_result", complainResult);
			values.put("status", Integer.valueOf(status));
			// The four spare columns data1 to data4 are written as empty strings on every insert.
			values.put("data1", "");
			values.put("data2", "");
			values.put("data3", "");
			values.put("data4", "");
			values.put("create_time", createTime);

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			insertedId = db.insert("charge_complain_history", null, values);
			db.close();
			return insertedId;
		} catch (Exception e) {
			Log.e("ChargeComplainTable", ExceptionLog.stackTraceToString(e));
			insertedId = 0;
		}
		return insertedId;
	}

	public final List<Map<String, String>> queryComplains() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		// Every column except record_id is read back with getString, including the numeric
		// charge_id and status, so callers must parse those themselves.
		Cursor cursor = db.query("charge_complain_history", new String[] {
				"record_id", "charge_id", "complain_data", "complain_result",
				"status", "data1", "data2", "data3", "data4", "create_time" },
				null, null, null, null, "record_id desc");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("record_id", Long.toString(cursor.getLong(0)));
			map.put("charge_id", cursor.getString(1));
			map.put("complain_data", cursor.getString(2));
			map.put("complain_result", cursor.getString(3));
			map.put("status", cursor.getString(4));
			map.put("data1", cursor.getString(5));
			map.put("data2", cursor.getString(6));
			map.put("data3", cursor.getString(7));
			map.put("data4", cursor.getString(8));
			map.put("create_time", cursor.getString(9));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Leaves charge_id, complain_data and create_time untouched; an id that matches no row changes
	 * nothing and reports nothing, because the update count is discarded.
	 */
	public final void updateComplain(long id, String complainResult, int status) {
		try {
			ContentValues values = new ContentValues();
			values.put("complain_result", complainResult);
			values.put("status", Integer.valueOf(status));
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.update("charge_complain_history", values, "record_id=? ",
					new String[] { Long.toString(id) });
			db.close();
		} catch (Exception e) {
			Log.e("ChargeComplainTable", ExceptionLog.stackTraceToString(e));
		}
	}
}
