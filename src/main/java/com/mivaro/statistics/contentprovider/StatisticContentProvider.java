/*
 * Exposes two SQLite tables, key_value and remain_data, through the ContentProvider calls query,
 * insert, bulkInsert, update and delete. onCreate registers both table paths under an authority
 * built from the app's package name, and each operation maps the URI to code 0 or 1 to choose the
 * table. An unmatched URI falls through to a null, 0 or -1 result. The write methods are
 * synchronized on the provider instance, and when rows change they notify observers on DataUris
 * constants. Exceptions are logged and swallowed, so callers see null or -1 rather than an
 * exception.
 */
package com.mivaro.statistics.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivaro.statistics.database.DataUris;
import com.mivaro.statistics.database.StatisticsDbHelper;
import com.mivaro.statistics.tools.Logger;

/**
 * 内容提供者
 *
 */
public class StatisticContentProvider extends ContentProvider {

    /**
     * 内容提供者的Authorities
     */
    private static String authority = null;
    private StatisticsDbHelper dbHelper;
    /**
     * Static, so all instances in the process share it; each onCreate replaces it, mapping the
     * authority plus path to 0 for key_value and 1 for remain_data.
     */
    private static UriMatcher uriMatcher;

    /**
     * Returns null until initAuthority has run, whether it was called directly or from onCreate.
     */
    public static String getAuthority() {
        return authority;
    }

    /**
     * Appends a fixed suffix to the package name, so a package com.example.app gives
     * com.example.app.cloudytrace.StatisticContentProvider. Calling this before onCreate lets
     * getAuthority answer before the provider starts.
     */
    public static void initAuthority(Context c) {
        // 当前app包名
        String currentPackageName = c.getPackageName();
        // 拼接Authorities
        authority = currentPackageName + ".cloudytrace.StatisticContentProvider";
    }

    @Override
    public boolean onCreate() {
        // 实例化一个UriMatcher
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority is filled in only when nothing has set it yet, so a value from an earlier
        // initAuthority call is kept and the matcher uses the same string that clients build URIs
        // with.
        if (authority == null) {
            initAuthority(getContext());
        }
        // 键值表
        uriMatcher.addURI(authority, "key_value", 0);
        // 残留数据表
        uriMatcher.addURI(authority, "remain_data", 1);
        // The helper is kept for the provider's lifetime, and each operation asks it for a
        // database instead of caching one.
        dbHelper = new StatisticsDbHelper(getContext());
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The caller's projection, selection and sort order pass through unchanged, and no
        // grouping is applied. An unknown URI or any exception leaves c null, which the caller
        // must handle.
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    c = db.query("key_value", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                case 1:
                    c = db.query("remain_data", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.exception("query Error: exception--" + e.getMessage());
        }
        return c;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and
                    // inserts the new one, so inserting the same key twice keeps one row. On
                    // failure insertWithOnConflict returns -1, which reaches the error log below.
                    long rowId = db.insertWithOnConflict("key_value", null,
                            values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (rowId > 0) {
                        // The result is the DataUris constant with the new row id appended; row 7,
                        // for example, gives that CONTENT_URI followed by /7, and that URI is
                        // passed to notifyChange.
                        resultUri = ContentUris.appendId(DataUris.ResponseCallback.CONTENT_URI.buildUpon(),
                                rowId).build();
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    } else {
                        Logger.error("Error: Failed to insert row into " + uri);
                    }
                    break;
                case 1:
                    long rowId1 = db.insertWithOnConflict("remain_data", null,
                            values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (rowId1 > 0) {
                        resultUri = ContentUris.appendId(DataUris.RemainData.CONTENT_URI.buildUpon(), rowId1)
                                .build();
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    } else {
                        Logger.error("Error: Failed to insert row into " + uri);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Logger.exception("insert Error: exception--" + e.getMessage());
        }
        return resultUri;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        // The database is fetched outside the try, so a failure here reaches the caller instead of
        // being logged.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int bulkInsertTimes = 0;
        try {
            // Each row goes through insert, which is synchronized on this same instance; Java
            // monitors are re-entrant, so the call from this thread does not block. With 5 values
            // of which 2 fail, 5 inserts are attempted and 3 is returned.
            db.beginTransaction();
            for (ContentValues val : values) {
                if (insert(uri, val) != null) {
                    bulkInsertTimes++;
                }
            }
            // insert catches its own errors, so the transaction commits even when some rows
            // failed. The count covers only the rows that were inserted.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.exception("bulkInsert Error: exception--" + e.getMessage());
        } finally {
            // endTransaction always runs, and if setTransactionSuccessful was not reached the
            // transaction is rolled back.
            db.endTransaction();
        }
        return bulkInsertTimes;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either table.
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 marks an unmatched URI or an exception, as distinct from 0, which means the selection
        // matched no rows.
        int rowsDeleted = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    // A null selection deletes every row of the table, as SQLiteDatabase.delete
                    // does.
                    rowsDeleted = db.delete("key_value", selection,
                            selectionArgs);
                    if (rowsDeleted > 0) {
                        // The table URI is notified, since the deleted rows have no single id.
                        Uri resultUri = DataUris.ResponseCallback.CONTENT_URI;
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    } else {
                        // This branch also runs when nothing matched the selection, so zero
                        // deleted rows is logged as an error.
                        Logger.error("Error: Failed to delete row " + uri);
                    }
                    break;
                case 1:
                    rowsDeleted = db
                            .delete("remain_data", selection, selectionArgs);
                    if (rowsDeleted > 0) {
                        Uri resultUri = DataUris.RemainData.CONTENT_URI;
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    } else {
                        Logger.error("Error: Failed to delete row " + uri);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Logger.exception("delete Error: exception--" + e.getMessage());
        }
        return rowsDeleted;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        // Uses the same -1 convention as delete. An empty values set makes SQLiteDatabase.update
        // throw, and that exception is logged here.
        int rowsUpdated = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    rowsUpdated = db.update("key_value", values, selection,
                            selectionArgs);
                    if (rowsUpdated > 0) {
                        // The table URI is notified, since the updated rows have no single id.
                        Uri resultUri = DataUris.ResponseCallback.CONTENT_URI;
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    } else {
                        Logger.error("Error: Failed to update row " + uri);
                    }
                    break;
                case 1:
                    rowsUpdated = db.update("remain_data", values, selection,
                            selectionArgs);
                    if (rowsUpdated > 0) {
                        Uri resultUri = DataUris.RemainData.CONTENT_URI;
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    } else {
                        Logger.error("Error: Failed to update row " + uri);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Logger.exception("update Error: exception--" + e.getMessage());
        }
        return rowsUpdated;
    }
}
