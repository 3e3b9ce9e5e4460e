/*
 * Opens the offline_box SQLite database for OfflineBoxInfoDataBase and hands out its single DAO.
 * createOpenHelper joins a RoomOpenHelper delegate, which creates, drops and checks the table, to
 * the helper factory taken from the configuration. createInvalidationTracker watches offline_box
 * so that observers hear of changes, clearAllTables empties the table, and getDao lazily builds
 * one OfflineBoxInfoDao_Impl that all callers share.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The database class Room 1.1.1 builds for OfflineBoxInfoDataBase (found by
 * Room.databaseBuilder by its name): version 1, one table offline_box with the columns that
 * OfflineBoxInfoDao_Impl reads and writes, keyed by tsid and store_code.
 */
public class OfflineBoxInfoDataBase_Impl extends OfflineBoxInfoDataBase {
  /**
   * Declared volatile so that the unlocked read in getDao sees a DAO another thread has fully
   * constructed.
   */
  private volatile OfflineBoxInfoDao _offlineBoxInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two equal hash strings at the end are compared
    // with the one stored in room_master_table to tell whether the file on disk has the schema
    // this code expects.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // tsid and store_code form a composite primary key, so a shipment has at most one row per
        // store. date and is_completed are NOT NULL because they map to a primitive long and a
        // primitive boolean.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_box` (`tsid` TEXT, `store_code` TEXT, `store_name` TEXT, `box` TEXT, `date` INTEGER NOT NULL, `is_completed` INTEGER NOT NULL, `is_confirmed` TEXT, PRIMARY KEY(`tsid`, `store_code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4676b8f8f5a4d30f1a5532eb428d4228\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `offline_box`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set up before any user callbacks run, so a
        // callback's queries see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table description. The last Column argument is the position in the
        // primary key: 1 for tsid, 2 for store_code, and 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsOfflineBox = new HashMap<String, TableInfo.Column>(7);
        _columnsOfflineBox.put("tsid", new TableInfo.Column("tsid", "TEXT", false, 1));
        _columnsOfflineBox.put("store_code", new TableInfo.Column("store_code", "TEXT", false, 2));
        _columnsOfflineBox.put("store_name", new TableInfo.Column("store_name", "TEXT", false, 0));
        _columnsOfflineBox.put("box", new TableInfo.Column("box", "TEXT", false, 0));
        _columnsOfflineBox.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsOfflineBox.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0));
        _columnsOfflineBox.put("is_confirmed", new TableInfo.Column("is_confirmed", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineBox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineBox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineBox = new TableInfo("offline_box", _columnsOfflineBox, _foreignKeysOfflineBox, _indicesOfflineBox);
        final TableInfo _existingOfflineBox = TableInfo.read(_db, "offline_box");
        // Any difference in columns, types, nullability, keys or indices fails the open, and the
        // message carries both descriptions.
        if (! _infoOfflineBox.equals(_existingOfflineBox)) {
          throw new IllegalStateException("Migration didn't properly handle offline_box(com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoBean).\n"
                  + " Expected:\n" + _infoOfflineBox + "\n"
                  + " Found:\n" + _existingOfflineBox);
        }
      }
    }, "4676b8f8f5a4d30f1a5532eb428d4228", "4676b8f8f5a4d30f1a5532eb428d4228");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "offline_box");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread; the DELETE runs inside a transaction so that it either all
    // happens or none of it does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `offline_box`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file.
      // VACUUM runs only when no outer transaction is open, because SQLite refuses VACUUM inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OfflineBoxInfoDao getDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // check inside synchronized stops two threads from creating two DAOs.
    if (_offlineBoxInfoDao != null) {
      return _offlineBoxInfoDao;
    } else {
      synchronized(this) {
        if(_offlineBoxInfoDao == null) {
          _offlineBoxInfoDao = new OfflineBoxInfoDao_Impl(this);
        }
        return _offlineBoxInfoDao;
      }
    }
  }
}
