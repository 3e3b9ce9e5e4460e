/*
 * Wraps SQLiteDatabase calls so each one can be timed and queued as a performance record. Every
 * public method takes the database as its first argument. When
 * StatisticsUtils.shouldGetCodePerfData() is false, it calls the matching SQLiteDatabase method
 * directly and records nothing. Otherwise it builds a CodePerfInfo through newBean and fills its
 * params with an operation flag, the database file name from dbName and, except for execSQL and
 * the raw queries, the table name. It then runs the call and passes the bean to report, which
 * finishes it and appends it through syncList to the list kept in SNInstrumentation.
 */
package com.mivaro.statistics.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.CancellationSignal;
import com.mivaro.statistics.beans.CodePerfInfo;

/**
 * SQLite 功能逻辑
 */
public class SQLiteInstrumentation {

    /**
     * Returns the row count from SQLiteDatabase.delete and records opFlag "d". If delete throws,
     * the exception propagates before report runs, so no record is queued for the failed call.
     */
    public static int delete(SQLiteDatabase swdb, String table, String whereClause, String[] whereArgs) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.delete(table, whereClause, whereArgs);
        }
        // The bean is created before the params are filled and the call is made. report calls
        // finish() only after the call returns.
        CodePerfInfo codePerfInfo = newBean("delete");
        codePerfInfo.getParams().put("opFlag", "d");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        int intVal = swdb.delete(table, whereClause, whereArgs);
        report(codePerfInfo);
        return intVal;
    }

    /**
     * Runs a statement that returns no rows, recorded as opFlag "sql" with no tbName because only
     * the SQL string is passed in.
     */
    public static void execSQL(SQLiteDatabase db, String sql) throws SQLException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            db.execSQL(sql);
            return;
        }
        CodePerfInfo codePerfInfo = newBean("execSQL");
        codePerfInfo.getParams().put("opFlag", "sql");
        codePerfInfo.getParams().put("dbName", dbName(db));
        db.execSQL(sql);
        report(codePerfInfo);
    }

    /**
     * Behaves like the one-argument execSQL, with bindArgs passed through untouched. Both
     * overloads record the method name "execSQL", so the record cannot tell them apart.
     */
    public static void execSQL(SQLiteDatabase db, String sql, Object[] bindArgs) throws SQLException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            db.execSQL(sql, bindArgs);
            return;
        }
        CodePerfInfo codePerfInfo = newBean("execSQL");
        codePerfInfo.getParams().put("opFlag", "sql");
        codePerfInfo.getParams().put("dbName", dbName(db));
        db.execSQL(sql, bindArgs);
        report(codePerfInfo);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert. insert, insertOrThrow and
     * insertWithOnConflict all record opFlag "i" and differ only in the method name given to
     * newBean.
     */
    public static long insert(SQLiteDatabase swdb, String table, String nullColumnHack, ContentValues values) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.insert(table, nullColumnHack, values);
        }
        CodePerfInfo codePerfInfo = newBean("insert");
        codePerfInfo.getParams().put("opFlag", "i");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        long longVal = swdb.insert(table, nullColumnHack, values);
        report(codePerfInfo);
        return longVal;
    }

    /**
     * Unlike insert, a failure here surfaces as SQLException. When that happens report is skipped
     * and no record is queued.
     */
    public static long insertOrThrow(SQLiteDatabase swdb, String table, String nullColumnHack, ContentValues values) throws SQLException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.insertOrThrow(table, nullColumnHack, values);
        }
        CodePerfInfo codePerfInfo = newBean("insertOrThrow");
        codePerfInfo.getParams().put("opFlag", "i");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        long longVal = swdb.insertOrThrow(table, nullColumnHack, values);
        report(codePerfInfo);
        return longVal;
    }

    /**
     * conflictAlgorithm is passed through unchanged but not recorded, so the record does not show
     * which conflict rule was used.
     */
    public static long insertWithOnConflict(SQLiteDatabase swdb, String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        }
        CodePerfInfo codePerfInfo = newBean("insertWithOnConflict");
        codePerfInfo.getParams().put("opFlag", "i");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        long longVal = swdb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        report(codePerfInfo);
        return longVal;
    }

    /**
     * Every query overload records opFlag "q" and the table name. report runs as soon as the
     * Cursor is returned, before the caller reads any rows from it.
     */
    public static Cursor query(SQLiteDatabase swdb, boolean distinct, String table,
                               String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.query(distinct, table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
        }
        CodePerfInfo codePerfInfo = newBean("query");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        Cursor cursor = swdb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        report(codePerfInfo);
        return cursor;
    }

    public static Cursor query(SQLiteDatabase swDb, boolean distinct, String table,
                               String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // android4.1之后
        if (Build.VERSION.SDK_INT < 16) {
            // Below API 16 this returns null without touching the database, so callers on those
            // versions get a null Cursor rather than an exception.
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swDb.query(distinct, table, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit, cancellationSignal);
        }
        CodePerfInfo codePerfInfo = newBean("query");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swDb));
        codePerfInfo.getParams().put("tbName", table);
        Cursor c = swDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
        report(codePerfInfo);
        return c;
    }

    /**
     * Builds the Cursor with the caller's CursorFactory. It is recorded under the method name
     * "queryWithFactory" rather than "query", with the same "q" flag.
     */
    public static Cursor queryWithFactory(SQLiteDatabase swDb, SQLiteDatabase.CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection
            , String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swDb.queryWithFactory(cursorFactory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        CodePerfInfo codePerfInfo = newBean("queryWithFactory");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swDb));
        codePerfInfo.getParams().put("tbName", table);
        Cursor cursor = swDb.queryWithFactory(cursorFactory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        report(codePerfInfo);
        return cursor;
    }

    public static Cursor queryWithFactory(SQLiteDatabase swDb, SQLiteDatabase.CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection
            , String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // android4.1之后
        if (Build.VERSION.SDK_INT < 16) {
            // As in the other CancellationSignal overloads, API levels below 16 get null and no
            // query runs.
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swDb.queryWithFactory(cursorFactory, distinct, table, columns, selection, selectionArgs
                    , groupBy, having, orderBy, limit, cancellationSignal);
        }
        CodePerfInfo codePerfInfo = newBean("queryWithFactory");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swDb));
        codePerfInfo.getParams().put("tbName", table);
        Cursor cursor = swDb.queryWithFactory(cursorFactory, distinct, table, columns, selection, selectionArgs
                , groupBy, having, orderBy, limit, cancellationSignal);
        report(codePerfInfo);
        return cursor;
    }

    /**
     * Shortest query form, without distinct or limit. It records the same fields as the other
     * query overloads.
     */
    public static Cursor query(SQLiteDatabase swdb, String table,
                               String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.query(table, columns, selection, selectionArgs, groupBy, having,
                    orderBy);
        }
        CodePerfInfo codePerfInfo = newBean("query");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        Cursor cursor = swdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        report(codePerfInfo);
        return cursor;
    }

    /**
     * Adds limit to the previous overload. The limit is passed to the database but not recorded.
     */
    public static Cursor query(SQLiteDatabase swdb, String table,
                               String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy,
                    limit);
        }
        CodePerfInfo codePerfInfo = newBean("query");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        Cursor cursor = swdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        report(codePerfInfo);
        return cursor;
    }

    /**
     * Raw queries record no tbName because only the SQL string is available, but dbName is still
     * recorded.
     */
    public static Cursor rawQuery(SQLiteDatabase swdb, String sql, String[] selectionArgs) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.rawQuery(sql, selectionArgs);
        }
        CodePerfInfo codePerfInfo = newBean("rawQuery");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        Cursor cursor = swdb.rawQuery(sql, selectionArgs);
        report(codePerfInfo);
        return cursor;
    }

    /**
     * Cancellation-aware raw query, which also returns null below API 16. Otherwise
     * cancellationSignal is passed through unchanged.
     */
    public static Cursor rawQuery(SQLiteDatabase swDb, String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        // android4.1之后
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swDb.rawQuery(sql, selectionArgs, cancellationSignal);
        }
        CodePerfInfo codePerfInfo = newBean("rawQuery");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swDb));
        Cursor cursor = swDb.rawQuery(sql, selectionArgs, cancellationSignal);
        report(codePerfInfo);
        return cursor;
    }

    /**
     * editTable is passed to the factory call but not recorded as tbName, so raw factory queries
     * carry no table in the record.
     */
    public static Cursor rawQueryWithFactory(SQLiteDatabase swDb, SQLiteDatabase.CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swDb.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
        }
        CodePerfInfo codePerfInfo = newBean("rawQueryWithFactory");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swDb));
        Cursor cursor = swDb.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
        report(codePerfInfo);
        return cursor;
    }

    public static Cursor rawQueryWithFactory(SQLiteDatabase swDb, SQLiteDatabase.CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable
            , CancellationSignal cancellationSignal) {
        if (Build.VERSION.SDK_INT < 16) {
            // Returns null below API 16 without running the query, matching the other
            // CancellationSignal overloads.
            return null;
        }
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swDb.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, cancellationSignal);
        }
        CodePerfInfo codePerfInfo = newBean("rawQueryWithFactory");
        codePerfInfo.getParams().put("opFlag", "q");
        codePerfInfo.getParams().put("dbName", dbName(swDb));
        Cursor cursor = swDb.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, cancellationSignal);
        report(codePerfInfo);
        return cursor;
    }

    /**
     * replace and replaceOrThrow record opFlag "r". The returned row id comes straight from
     * SQLiteDatabase.
     */
    public static long replace(SQLiteDatabase swdb, String table, String nullColumnHack, ContentValues initialValues) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.replace(table, nullColumnHack, initialValues);
        }
        CodePerfInfo codePerfInfo = newBean("replace");
        codePerfInfo.getParams().put("opFlag", "r");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        long longVal = swdb.replace(table, nullColumnHack, initialValues);
        report(codePerfInfo);
        return longVal;
    }

    /**
     * A failed replace surfaces here as SQLException, and no record is queued for it.
     */
    public static long replaceOrThrow(SQLiteDatabase swdb, String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.replaceOrThrow(table, nullColumnHack, initialValues);
        }
        CodePerfInfo codePerfInfo = newBean("replaceOrThrow");
        codePerfInfo.getParams().put("opFlag", "r");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        long longVal = swdb.replaceOrThrow(table, nullColumnHack, initialValues);
        report(codePerfInfo);
        return longVal;
    }

    /**
     * Returns the number of rows changed. update and updateWithOnConflict both record opFlag "u".
     */
    public static int update(SQLiteDatabase swdb, String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.update(table, values, whereClause, whereArgs);
        }
        CodePerfInfo codePerfInfo = newBean("update");
        codePerfInfo.getParams().put("opFlag", "u");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        int intVal = swdb.update(table, values, whereClause, whereArgs);
        report(codePerfInfo);
        return intVal;
    }

    /**
     * conflictAlgorithm reaches the database but, as with insertWithOnConflict, it is not part of
     * the record.
     */
    public static int updateWithOnConflict(SQLiteDatabase swdb, String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        if (!StatisticsUtils.shouldGetCodePerfData()) {
            return swdb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        }
        CodePerfInfo codePerfInfo = newBean("updateWithOnConflict");
        codePerfInfo.getParams().put("opFlag", "u");
        codePerfInfo.getParams().put("dbName", dbName(swdb));
        codePerfInfo.getParams().put("tbName", table);
        int intVal = swdb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        report(codePerfInfo);
        return intVal;
    }

    /**
     * Appends a finished bean to SNInstrumentation.mCodePerfList and sends message 10 to the
     * StatisticsService handler once the list holds more than 100 entries. Example: with 100
     * entries, adding one makes currCount 101 and the message is sent; with 99 entries it becomes
     * 100 and nothing is sent. A null bean is ignored.
     */
    public synchronized static void syncList(CodePerfInfo codePerfBean) {
        if (codePerfBean == null) {
            return;
        }
        int currCount;
        // Locking the list object itself, not only this class, keeps the size read and the add
        // consistent with any other code that synchronizes on the same list.
        synchronized (SNInstrumentation.mCodePerfList) {
            currCount = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(codePerfBean);
            // currCount is the size after this add, taken inside the lock, so the threshold check
            // is not affected by adds from other threads that happen afterwards.
            currCount++;
        }
        Logger.debug("sqlite...syncList: " + codePerfBean);
        // Every add while the list stays above 100 sends another message.
        if (currCount > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(10);
        }
    }

    /**
     * All beans from this class share the SQLITE type and the label "SQLiteDatabase". Only the
     * method name varies.
     */
    private static CodePerfInfo newBean(String methodOp) {
        return new CodePerfInfo(CodePerfInfo.BeanType.SQLITE, "SQLiteDatabase", methodOp);
    }

    /**
     * finish() is called before the bean is queued, so the list only receives finished records.
     */
    private static void report(CodePerfInfo codePerfInfo) {
        codePerfInfo.finish();
        syncList(codePerfInfo);
    }

    /**
     * 取得数据库名称
     */
    private static String dbName(SQLiteDatabase db) {
        // Keeps only the text after the last slash, e.g. "/data/data/app/databases/main.db" gives
        // "main.db". A null path, or one with no slash, leaves name as initialised.
        String name = "";
        String dbPath = db.getPath();
        if (dbPath != null) {
            int dbIndex = dbPath.lastIndexOf("/");
            if (dbIndex >= 0) {
                name = dbPath.substring(dbIndex + 1, dbPath.length());
            }
        }
        return name;
    }

}
