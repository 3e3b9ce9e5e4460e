/*
 * Hooks each module implements to create its own tables when the database is first created, and to
 * migrate them between version numbers on upgrade.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * 数据库创建/升级的监听者：各模块在这里建自己的表。
 */
public interface SuningDBWatcher {

    void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource);

    void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
