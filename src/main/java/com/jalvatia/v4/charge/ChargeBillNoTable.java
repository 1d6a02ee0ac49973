/*
 * Reads the bill_no column of every row in the ucard_charge_history table through a
 * UCardDatabaseHelper and returns the values as a list, newest record first.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class ChargeBillNoTable {
	private UCardDatabaseHelper dbHelper;
	private Context context;
	public static boolean enabled = false;
	
	public ChargeBillNoTable(Context context) {
		this.context = context;
		this.dbHelper = new UCardDatabaseHelper(this.context);
	}
	
	public final ArrayList<String> getBillNos() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<String> list = new ArrayList<String>();
		// Ordering by record_id descending puts the most recently inserted bill number first; an
		// empty table gives an empty list, never null.
		Cursor cursor = db
				.query("ucard_charge_history", new String[] { "bill_no" }, null, null,
						null, null, "record_id desc");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		// Cursor and database are both closed before returning, so each call opens its own
		// connection.
		cursor.close();
		db.close();
		return list;
	}
}
