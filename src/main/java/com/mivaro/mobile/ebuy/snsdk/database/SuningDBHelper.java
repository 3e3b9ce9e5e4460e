/*
 * Gives one shared ORMLite open helper for the database file "SUNINGEBUY.DB" and passes schema
 * creation and upgrades to registered SuningDBWatcher listeners. Callers get the helper through
 * getInstance and register watchers with addDatabaseListener before the database is first opened.
 * The helper then forwards onCreate and onUpgrade to each watcher in registration order. Closing
 * the helper clears the shared instance, so the next getInstance builds a fresh helper with no
 * watchers.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;

/**
 * 数据库管理类
 */
public class SuningDBHelper extends OrmLiteSqliteOpenHelper{

    /**
     * The shared helper; close resets it to null, which is what lets getInstance build a new one
     * afterwards.
     */
    private static SuningDBHelper instance;
    /**
     * Created on the first addDatabaseListener call; while it is null, both schema callbacks treat
     * it as having no watchers.
     */
    private ArrayList<SuningDBWatcher> mListeners;


    private SuningDBHelper(Context context, int dbVersion) {
        super(context, "SUNINGEBUY.DB", null, dbVersion);
    }

    /**
     * The class lock is held for the whole call, so the inner checks change nothing. Only the
     * first call's dbVersion is used; later calls return the existing helper whatever version they
     * pass, until close clears it. The application context is kept rather than the caller's
     * context.
     */
    public static SuningDBHelper getInstance(Context context, final int dbVersion) {
        synchronized (SuningDBHelper.class){
            Context app = context.getApplicationContext();
            if(instance == null) {
                synchronized (SuningDBHelper.class) {
                    if (instance == null) {
                        instance = new SuningDBHelper(app,dbVersion);
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        if (mListeners != null) {
            ArrayList<SuningDBWatcher> listeners = mListeners;
            // The size is read once before the loop and watchers are called in the order they were
            // added.
            int count = listeners.size();
            for(int i = 0; i < count; ++i) {
                listeners.get(i).onCreate(sqLiteDatabase, connectionSource);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (mListeners != null) {
            ArrayList<SuningDBWatcher> listeners = mListeners;
            int count = listeners.size();
            for(int i = 0; i < count; ++i) {
                listeners.get(i).onUpgrade(sqLiteDatabase, connectionSource, oldVersion, newVersion);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    public void addDatabaseListener(SuningDBWatcher listener) {
        if (this.mListeners == null) {
            this.mListeners = new ArrayList<>();
        }
        this.mListeners.add(listener);
    }

    public void removeDatabaseListener(SuningDBWatcher listener) {
        if (mListeners != null) {
            // indexOf matches by equals and only the first match is removed, so a watcher added
            // twice needs two removals.
            int i = mListeners.indexOf(listener);
            if (i >= 0) {
                mListeners.remove(i);
            }
        }
    }

}
