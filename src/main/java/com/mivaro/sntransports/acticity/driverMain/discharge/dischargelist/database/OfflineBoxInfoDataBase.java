/*
 * Gives one lazily created Room database, stored in the file OfflineBoxInfo.db, through which
 * callers reach the offline box DAO. getInstance builds the database on first use and hands back
 * the same object after that.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * 离线存储扫描箱子数据DB
 */
public abstract class OfflineBoxInfoDataBase extends RoomDatabase {

    private final static String DB_NAME = "OfflineBoxInfo.db";
    /**
     * volatile lets a fully built instance become visible across threads. Writes happen only
     * inside the synchronized getInstance.
     */
    private static volatile OfflineBoxInfoDataBase instance;

    /**
     * synchronized makes sure two threads calling at the same time cannot both build a database.
     */
    public static synchronized OfflineBoxInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    /**
     * No further builder options are set, so Room's default rule that queries must not run on the
     * main thread applies.
     */
    private static OfflineBoxInfoDataBase create(Context context) {
        return Room.databaseBuilder(context,
                OfflineBoxInfoDataBase.class,
                DB_NAME).build();
    }

    public abstract OfflineBoxInfoDao getDao();
}
