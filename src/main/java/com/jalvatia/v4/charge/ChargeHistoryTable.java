/*
 * Records charge attempts in the ucard_charge_history table and reads them back as string maps,
 * newest first. insertHistory and updateResult write rows, while getAll and getById share
 * queryHistory for reads. resolveParams picks the usable charge parameters from a read row: the
 * data2 column when it is non-empty, otherwise the params column, which decryptParams decrypts
 * unless it already looks like raw JSON.
 */
package com.jalvatia.v4.charge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvatia.v4.network.CryptoUtil;
import com.jalvatia.v4.network.ExceptionLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChargeHistoryTable {
	private UCardDatabaseHelper dbHelper;
	private Context context;
	public static boolean enabled = false;

	public ChargeHistoryTable(Context context) {
		this.context = context;
		this.dbHelper = new UCardDatabaseHelper(this.context);
	}

	/**
	 * 通过这个函数求出真实可用的参数
	 * 
	 * @param params
	 *            map要求包含了：params,data2, charge_type,game_id,bill_no,create_time 即可
	 * @return 真实的充值参数
	 */
	public static String resolveParams(Map<String, String> params) {
		// Example: a row with an empty data2 and params "[{...}]" returns params as is, because
		// decryptParams treats text containing a bracket as already plain.
		String value = params.get("data2");
		if (value == null || value.length() == 0) {
			return decryptParams(params);
		}
		return value;
	}

	/**
	 * selection and args go straight to SQLiteDatabase.query; passing null for both returns every
	 * row.
	 */
	private List<Map<String, String>> queryHistory(String selection,
			String[] args) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		Cursor cursor = db
				.query("ucard_charge_history", new String[] {
						// 0
						"record_id", "bill_no", "charge_type", "game_id",
						// 4
						"params", "result_data", "data1", "data2",
						// 8
						"data3", "data4", "create_time" }, selection, args,
						null, null, "record_id desc");
		// Map keys mirror the column names, so a map built here carries the charge_type, game_id,
		// bill_no and create_time that decryptParams needs to rebuild its key.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();

			String charge_type = cursor.getString(2);
			String game_id = cursor.getString(3);
			String bill_no = cursor.getString(1);
			String time = cursor.getString(10);
			final String params = cursor.getString(4);

			map.put("record_id", Long.toString(cursor.getLong(0)));
			map.put("bill_no", bill_no);
			map.put("charge_type", charge_type);
			map.put("game_id", game_id);

			map.put("params", params);

			map.put("result_data", cursor.getString(5));
			map.put("data1", cursor.getString(6));
			map.put("data2", cursor.getString(7));
			map.put("data3", cursor.getString(8));
			map.put("data4", cursor.getString(9));
			map.put("create_time", time);
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 对充值参数进行解密，得到真正的充值参数值
	 * 
	 * @param map
	 *            包含了必要的充值参数即可
	 * @return 真实的充值参数
	 */
	private static String decryptParams(Map<String, String> map) {
		String value = map.get("params");
		// Text containing { or [ is taken as JSON that was never encrypted, and empty text is
		// returned as is.
		if (value.contains("{") || value.contains("[") || value.length() <= 0) {
			// 说明是源数据了
			return value;
		}
		String type = map.get("charge_type");
		String gid = map.get("game_id");
		String bno = map.get("bill_no");
		String time = map.get("create_time");
		// The key is the lowercase hash of charge_type/game_id_bill_no/create_time followed by a
		// fixed suffix, cut to its first 24 characters, so a change to any of those four stored
		// columns yields a different key.
		String pwd = CryptoUtil.hash(type + "/" + gid + "_" + bno + "/" + time
				+ "_BBF526A3-65B0-4265-A1A3-6B6FEFE54D8F").toLowerCase()
				.substring(0, 24);
		// If decryption throws, the still-encrypted text from the params column is returned.
		try {
			value = CryptoUtil.decrypt(value, pwd, "ToHex16");
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns the number of rows changed: 1 when record_id matches, 0 when nothing matches or an
	 * exception was logged.
	 */
	public final int updateResult(long id, String result) {
		int updateCount = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("result_data", result);

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			updateCount = db.update("ucard_charge_history", values,
					"record_id=? ", new String[] { Long.toString(id) });
			db.close();

		} catch (Exception e) {
			Log.e("ChargeHistoryTable", ExceptionLog.stackTraceToString(e));
			updateCount = 0;
		}
		return updateCount;
	}

	/**
	 * Stores params exactly as passed, so the caller decides whether it is encrypted. Returns the
	 * new record id, 0 after an exception, or -1 if SQLite rejects the insert.
	 */
	public final long insertHistory(String chargeType, String gameId,
			String billNo, String params, String result, String createTime) {
		long insertedId = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("bill_no", billNo);
			values.put("charge_type", chargeType);
			values.put("params", params);
			values.put("game_id", gameId);
			values.put("result_data", result);
			values.put("data1", "");
			values.put("data2", "");
			values.put("data3", "");
			values.put("data4", "");
			values.put("create_time", createTime);

			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			insertedId = db.insert("ucard_charge_history", null, values);
			db.close();
		} catch (Exception e) {
			Log.e("ChargeHistoryTable", ExceptionLog.stackTraceToString(e));
			insertedId = 0;
		}

		return insertedId;
	}

	public final List<Map<String, String>> getAll() {
		return queryHistory(null, null);
	}

	/**
	 * Returns the first matching map, or null when no row has this record_id.
	 */
	public final Map<String, String> getById(long id) {
		List<Map<String, String>> list = queryHistory("record_id=? ",
				new String[] { Long.toString(id) });
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
}
