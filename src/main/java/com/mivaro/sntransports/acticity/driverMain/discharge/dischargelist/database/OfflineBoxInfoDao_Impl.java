/*
 * Stores OfflineBoxInfoBean records in the Room table offline_box and reads them back, using the
 * RoomDatabase passed to the constructor. Rows are matched by the pair tsid and store_code. The
 * box list is kept in the box column as JSON text, which one shared OfflineBoxInfoConverter writes
 * and parses. is_completed is stored as 1 or 0, and date as a long. Insert, delete and update each
 * run their statement for all passed beans inside one transaction. Each of the four queries maps
 * cursor rows to new beans, then closes the cursor and releases the pooled statement in a finally
 * block.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;

import java.util.ArrayList;
import java.util.List;

public class OfflineBoxInfoDao_Impl implements OfflineBoxInfoDao {
  /**
   * The one database that all three adapters and all four queries run against, so they all share
   * its transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOfflineBoxInfoBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOfflineBoxInfoBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOfflineBoxInfoBean;

  /**
   * A single converter instance is used by both bind paths and all readers, so a list is written
   * and read back with the same Gson setup.
   */
  private final OfflineBoxInfoConverter __offlineBoxInfoConverter = new OfflineBoxInfoConverter();

  public OfflineBoxInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineBoxInfoBean = new EntityInsertionAdapter<OfflineBoxInfoBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a bean whose values clash with an existing row on a
        // unique key replaces that row instead of failing. A second insert of the same tsid and
        // store_code therefore acts as an overwrite.
        return "INSERT OR REPLACE INTO `offline_box`(`tsid`,`store_code`,`store_name`,`box`,`date`,`is_completed`,`is_confirmed`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineBoxInfoBean value) {
        // bindString does not accept null, so each nullable String goes through bindNull instead.
        // The index numbers must follow the order of the column list above.
        if (value.getShipmentNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShipmentNo());
        }
        if (value.getStoreCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStoreCode());
        }
        if (value.getStoreName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreName());
        }
        final String _tmp;
        // The box list is stored as one JSON string. If the converter returns null, the column is
        // set to NULL.
        _tmp = __offlineBoxInfoConverter.objectToString(value.getList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // The date is a primitive long, so it needs no null check. getExpiredBoxInfo and
        // getUploadBoxInfo compare against this number.
        stmt.bindLong(5, value.getDateMillis());
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers turn any
        // nonzero value back into true.
        _tmp_1 = value.isCompleted() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // is_confirmed is kept as text. getUploadBoxInfo selects only rows where it equals the
        // string '1'.
        if (value.getConfirmed() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getConfirmed());
        }
      }
    };
    // Deletion looks only at tsid and store_code. The other fields of the passed bean are ignored,
    // and a bean that matches no row deletes nothing.
    this.__deletionAdapterOfOfflineBoxInfoBean = new EntityDeletionOrUpdateAdapter<OfflineBoxInfoBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `offline_box` WHERE `tsid` = ? AND `store_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineBoxInfoBean value) {
        if (value.getShipmentNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShipmentNo());
        }
        if (value.getStoreCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStoreCode());
        }
      }
    };
    this.__updateAdapterOfOfflineBoxInfoBean = new EntityDeletionOrUpdateAdapter<OfflineBoxInfoBean>(__db) {
      @Override
      public String createQuery() {
        // Binds seven new values followed by the two key values for the WHERE clause. OR ABORT
        // makes a constraint violation stop the statement and throw, which rolls back the
        // surrounding transaction.
        return "UPDATE OR ABORT `offline_box` SET `tsid` = ?,`store_code` = ?,`store_name` = ?,`box` = ?,`date` = ?,`is_completed` = ?,`is_confirmed` = ? WHERE `tsid` = ? AND `store_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineBoxInfoBean value) {
        if (value.getShipmentNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShipmentNo());
        }
        if (value.getStoreCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStoreCode());
        }
        if (value.getStoreName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreName());
        }
        final String _tmp;
        _tmp = __offlineBoxInfoConverter.objectToString(value.getList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getDateMillis());
        final int _tmp_1;
        _tmp_1 = value.isCompleted() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getConfirmed() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getConfirmed());
        }
        // The WHERE key is taken from the same bean as the new tsid and store_code. An update can
        // therefore change only the other columns of an existing row and can never move the row to
        // a new key. If the key matches no row, nothing is written.
        if (value.getShipmentNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getShipmentNo());
        }
        if (value.getStoreCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStoreCode());
        }
      }
    };
  }

  @Override
  public void insert(OfflineBoxInfoBean... boxInfo) {
    // All beans in the varargs are written in one transaction. If any write throws,
    // setTransactionSuccessful is skipped and endTransaction rolls everything back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineBoxInfoBean.insert(boxInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OfflineBoxInfoBean... boxInfo) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once for each bean in the array, inside the
      // transaction opened above.
      __deletionAdapterOfOfflineBoxInfoBean.handleMultiple(boxInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(OfflineBoxInfoBean... boxInfo) {
    __db.beginTransaction();
    try {
      // Same transaction pattern as delete. A failing row aborts the whole batch.
      __updateAdapterOfOfflineBoxInfoBean.handleMultiple(boxInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OfflineBoxInfoBean> getAllBoxInfo() {
    final String _sql = "SELECT * FROM offline_box";
    // Takes a pooled statement with zero arguments. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so a table that no longer matches
      // these names fails here instead of returning silently wrong beans.
      final int _cursorIndexOfShipmentNo = _cursor.getColumnIndexOrThrow("tsid");
      final int _cursorIndexOfStoreCode = _cursor.getColumnIndexOrThrow("store_code");
      final int _cursorIndexOfStoreName = _cursor.getColumnIndexOrThrow("store_name");
      final int _cursorIndexOfList = _cursor.getColumnIndexOrThrow("box");
      final int _cursorIndexOfDateMillis = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfConfirmed = _cursor.getColumnIndexOrThrow("is_confirmed");
      // The result list is sized to the row count up front. An empty table returns an empty list,
      // not null.
      final List<OfflineBoxInfoBean> _result = new ArrayList<OfflineBoxInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineBoxInfoBean _item;
        _item = new OfflineBoxInfoBean();
        final String _tmpShipmentNo;
        _tmpShipmentNo = _cursor.getString(_cursorIndexOfShipmentNo);
        _item.setShipmentNo(_tmpShipmentNo);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        _item.setStoreCode(_tmpStoreCode);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        _item.setStoreName(_tmpStoreName);
        final List<BoxNumInfoBean> _tmpList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfList);
        // The stored JSON text goes back through the converter. A NULL column is passed on as a
        // null string.
        _tmpList = __offlineBoxInfoConverter.stringToObject(_tmp);
        _item.setList(_tmpList);
        final long _tmpDateMillis;
        _tmpDateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        _item.setDateMillis(_tmpDateMillis);
        final boolean _tmpCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
        // Any nonzero value counts as completed, which matches the 1 or 0 written by the adapters.
        _tmpCompleted = _tmp_1 != 0;
        _item.setCompleted(_tmpCompleted);
        final String _tmpConfirmed;
        _tmpConfirmed = _cursor.getString(_cursorIndexOfConfirmed);
        _item.setConfirmed(_tmpConfirmed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are closed in finally, so an exception thrown during row
      // mapping, for example by the converter, does not leak them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OfflineBoxInfoBean getBoxInfo(String tsid, String store_code) {
    // If tsid or store_code is null, it is bound as NULL, and "= NULL" never matches in SQL. A
    // null argument therefore always yields a null result.
    final String _sql = "SELECT * FROM offline_box WHERE tsid=? AND store_code=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tsid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tsid);
    }
    _argIndex = 2;
    if (store_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, store_code);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfShipmentNo = _cursor.getColumnIndexOrThrow("tsid");
      final int _cursorIndexOfStoreCode = _cursor.getColumnIndexOrThrow("store_code");
      final int _cursorIndexOfStoreName = _cursor.getColumnIndexOrThrow("store_name");
      final int _cursorIndexOfList = _cursor.getColumnIndexOrThrow("box");
      final int _cursorIndexOfDateMillis = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfConfirmed = _cursor.getColumnIndexOrThrow("is_confirmed");
      final OfflineBoxInfoBean _result;
      // Only the first matching row is read. If there is no match, the method returns null, so
      // callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new OfflineBoxInfoBean();
        final String _tmpShipmentNo;
        _tmpShipmentNo = _cursor.getString(_cursorIndexOfShipmentNo);
        _result.setShipmentNo(_tmpShipmentNo);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        _result.setStoreCode(_tmpStoreCode);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        _result.setStoreName(_tmpStoreName);
        final List<BoxNumInfoBean> _tmpList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfList);
        _tmpList = __offlineBoxInfoConverter.stringToObject(_tmp);
        _result.setList(_tmpList);
        final long _tmpDateMillis;
        _tmpDateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        _result.setDateMillis(_tmpDateMillis);
        final boolean _tmpCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_1 != 0;
        _result.setCompleted(_tmpCompleted);
        final String _tmpConfirmed;
        _tmpConfirmed = _cursor.getString(_cursorIndexOfConfirmed);
        _result.setConfirmed(_tmpConfirmed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineBoxInfoBean> getExpiredBoxInfo(long expired) {
    // The comparison is strictly less than. For example, with expired = 1000, a row dated 999 is
    // returned but a row dated 1000 is not.
    final String _sql = "SELECT * FROM offline_box WHERE date<?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, expired);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfShipmentNo = _cursor.getColumnIndexOrThrow("tsid");
      final int _cursorIndexOfStoreCode = _cursor.getColumnIndexOrThrow("store_code");
      final int _cursorIndexOfStoreName = _cursor.getColumnIndexOrThrow("store_name");
      final int _cursorIndexOfList = _cursor.getColumnIndexOrThrow("box");
      final int _cursorIndexOfDateMillis = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfConfirmed = _cursor.getColumnIndexOrThrow("is_confirmed");
      final List<OfflineBoxInfoBean> _result = new ArrayList<OfflineBoxInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineBoxInfoBean _item;
        _item = new OfflineBoxInfoBean();
        final String _tmpShipmentNo;
        _tmpShipmentNo = _cursor.getString(_cursorIndexOfShipmentNo);
        _item.setShipmentNo(_tmpShipmentNo);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        _item.setStoreCode(_tmpStoreCode);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        _item.setStoreName(_tmpStoreName);
        final List<BoxNumInfoBean> _tmpList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfList);
        _tmpList = __offlineBoxInfoConverter.stringToObject(_tmp);
        _item.setList(_tmpList);
        final long _tmpDateMillis;
        _tmpDateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        _item.setDateMillis(_tmpDateMillis);
        final boolean _tmpCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_1 != 0;
        _item.setCompleted(_tmpCompleted);
        final String _tmpConfirmed;
        _tmpConfirmed = _cursor.getString(_cursorIndexOfConfirmed);
        _item.setConfirmed(_tmpConfirmed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OfflineBoxInfoBean> getUploadBoxInfo(long protection, long expired) {
    // The first placeholder is the upper bound protection and the second is the lower bound
    // expired, and both are inclusive. For example, with protection = 5000 and expired = 1000,
    // rows dated 1000 through 5000 are returned if is_confirmed is '1'. If protection is below
    // expired, the result is empty. Rows with a NULL is_confirmed never match.
    final String _sql = "SELECT * FROM offline_box WHERE date<=? AND date>=? AND is_confirmed='1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, protection);
    _argIndex = 2;
    // Passing the arguments in the opposite order would turn the date range around and usually
    // return no rows.
    _statement.bindLong(_argIndex, expired);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfShipmentNo = _cursor.getColumnIndexOrThrow("tsid");
      final int _cursorIndexOfStoreCode = _cursor.getColumnIndexOrThrow("store_code");
      final int _cursorIndexOfStoreName = _cursor.getColumnIndexOrThrow("store_name");
      final int _cursorIndexOfList = _cursor.getColumnIndexOrThrow("box");
      final int _cursorIndexOfDateMillis = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfConfirmed = _cursor.getColumnIndexOrThrow("is_confirmed");
      final List<OfflineBoxInfoBean> _result = new ArrayList<OfflineBoxInfoBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineBoxInfoBean _item;
        _item = new OfflineBoxInfoBean();
        final String _tmpShipmentNo;
        _tmpShipmentNo = _cursor.getString(_cursorIndexOfShipmentNo);
        _item.setShipmentNo(_tmpShipmentNo);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        _item.setStoreCode(_tmpStoreCode);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        _item.setStoreName(_tmpStoreName);
        final List<BoxNumInfoBean> _tmpList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfList);
        _tmpList = __offlineBoxInfoConverter.stringToObject(_tmp);
        _item.setList(_tmpList);
        final long _tmpDateMillis;
        _tmpDateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        _item.setDateMillis(_tmpDateMillis);
        final boolean _tmpCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp_1 != 0;
        _item.setCompleted(_tmpCompleted);
        final String _tmpConfirmed;
        _tmpConfirmed = _cursor.getString(_cursorIndexOfConfirmed);
        _item.setConfirmed(_tmpConfirmed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
