/*
 * Creates and upgrades the SQLite database "ucard_data.db" at schema version 8, which holds three
 * tables: charge config records, charge history and charge complaint history. Any upgrade drops
 * all three tables and recreates them through onCreate, so stored rows do not survive a version
 * change.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 数据库创建和更新
public final class UCardDatabaseHelper extends SQLiteOpenHelper {
    public UCardDatabaseHelper(Context ctx) {
        super(ctx, "ucard_data.db", null, 8);
    }

    /**
     * If opening for reading throws, opening and closing a writable database once gives
     * SQLiteOpenHelper the chance to create or upgrade the file, and then reading is retried; a
     * second failure propagates to the caller.
     */
    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db;
        try {
            db = super.getReadableDatabase();
        } catch (Exception e) {
            this.getWritableDatabase().close();
            db = super.getReadableDatabase();
        }
        return db;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // ucard config
        db.execSQL(" create table if not exists ucard_charge_config (record_id integer primary key autoincrement,record_type varchar, code varchar, version varchar, data varchar );");
        // ucard charge history
        db.execSQL(" create table if not exists ucard_charge_history (record_id integer primary key autoincrement,bill_no varchar, charge_type varchar, game_id varchar, params varchar, result_data varchar, data1 varchar, data2 varchar, data3 varchar, data4 varchar, create_time varchar );");
        // charge order complain history
        db.execSQL(" create table if not exists charge_complain_history (record_id integer primary key autoincrement,charge_id varchar, complain_data varchar, complain_result varchar, status integer, data1 varchar, data2 varchar, data3 varchar, data4 varchar, create_time varchar );");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db.isReadOnly()) {
            db = this.getWritableDatabase();
        }

        // ucard config
        db.execSQL("DROP TABLE IF EXISTS ucard_charge_config");
        // ucard charge history
        db.execSQL("DROP TABLE IF EXISTS ucard_charge_history");
        // charge order complain history
        db.execSQL("DROP TABLE IF EXISTS charge_complain_history");
        // ucard charge history
        db.execSQL("DROP TABLE IF EXISTS ucard_charge_history");
        // The tables were just dropped, so onCreate builds all three fresh and empty.
        this.onCreate(db);
    }
}
