/*
 * Opens the SQLite file behind the statistics provider; SQLiteOpenHelper runs onCreate or
 * onUpgrade lazily, when a database is first requested.
 */
package com.mivaro.statistics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The provider's database: key_value (unique key) and remain_data (queued records).
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {

    private static final String NAME = "cloudytrace_statistics.db";
    private static final int VERSION = 1;

    public StatisticsDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on key keeps one row per key, so a second plain insert of the same key is
        // rejected by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS key_value (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS remain_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, dataType TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any raise of VERSION drops both tables and rebuilds them empty, so every stored pair and
        // queued record is lost.
        db.execSQL("DROP TABLE IF EXISTS key_value");
        db.execSQL("DROP TABLE IF EXISTS remain_data");
        onCreate(db);
    }
}
