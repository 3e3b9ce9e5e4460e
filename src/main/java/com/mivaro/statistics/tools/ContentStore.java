/*
 * Persists SDK data through a content provider in two tables. One is a key/value table
 * (DataUris.ResponseCallback) whose values are encrypted with SmEncryptUtils on write and
 * decrypted on read. The other is a record table (DataUris.Records) that holds typed values as
 * given, capped per type. A process-wide singleton holds one ContentResolver; if that resolver is
 * null, every method skips the provider and returns its default. appendValue and putValue write
 * through saveValue, removeKey goes through deleteKey, and bulkPut encrypts and inserts the same
 * kind of rows in a single batch.
 */
package com.mivaro.statistics.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.statistics.contentprovider.StatisticContentProvider;
import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.data.DataUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentStore {

    private static ContentStore instance;
    /**
     * Null when the singleton was created with a null context; each method checks it before
     * touching the provider.
     */
    private ContentResolver resolver;

    private ContentStore(Context context) {
        if (context != null) {
            StatisticContentProvider.initAuthority(context);
            this.resolver = context.getContentResolver();
        }

    }


    /**
     * Double-checked creation: only the first call's context is used and later contexts are
     * ignored, so a first call with null leaves the store without a resolver for the life of the
     * process.
     */
    public static ContentStore getInstance(Context context){
        if (instance == null) {
            synchronized (ContentStore.class) {
                if (instance == null) {
                    instance = new ContentStore(context);
                }
            }
        }
        return instance;
    }


    /**
     * Reads the decrypted current value, joins the new one after a "#@#" separator, then
     * re-encrypts the whole string. Example: stored "a" plus value "b" gives "a#@#b"; with nothing
     * stored (empty default) the value is saved unchanged.
     */
    public final void appendValue(String key, String value) {
        String savedValue = getValue(key, "");
        StringBuffer data = new StringBuffer(100);
        if (!TextUtils.isEmpty(savedValue)) {
            data.append(savedValue);
            data.append("#@#");
            data.append(value);
            value = data.toString();
        }
        data.delete(0, data.length());

        saveValue(key, value);
    }

    public final void putValue(String key, String value) {
        saveValue(key, value);
    }

     public final void removeKey(String key) {
         Logger.debug("remove key:" + key);
         deleteKey(key);
     }


    /**
     * Decrypts and returns only the whitelisted keys below, skipping any other key in the table.
     * Returns an empty map when there is no resolver or no rows, and null rather than a partial
     * map when any query or decryption step throws.
     */
    public final Map<String, String> getAll() {
        Map<String, String> responseBodyMap = new HashMap<>();

        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(DataUris.ResponseCallback.URI, new String[]{"key", "value"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(0);
                        if ("appKey".equals(key) || "channel".equals(key) || "packageName".equals(key) ||
                                "versionName".equals(key) || "sacellPhoneType".equals(key) || "factory".equals(key) ||
                                "SDK".equals(key) || "model".equals(key) || "deviceID".equals(key) || "ip".equals(key) ||
                                "userId".equals(key) ||
                                "province".equals(key) || "city".equals(key) || "longitude".equals(key) || "latitude".equals(key) || "country".equals(key) || "street".equals(key) || "locationCode".equals(key) ||
                                "connectType".equals(key) || "providersName".equals(key) ||
                                "resolution".equals(key) || "userLevel".equals(key) || "isSuper".equals(key) || "isAppLaunch".equals(key)) {
                            String value = cursor.getString(1);
                            responseBodyMap.put(key, SmEncryptUtils.sm4EcbDecrypt(value, "KEY_PLACEHOLDER0"));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.printException(e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return responseBodyMap;
    }

    /**
     * Returns defaultValue unless a row for key has a value column; the first matching row is
     * decrypted with the same key string saveValue encrypts with. Query or decryption failures are
     * logged and also yield defaultValue.
     */
    public final String getValue(String key, String defaultValue) {
        String value = defaultValue;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(DataUris.ResponseCallback.URI, new String[]{"value"}, "key=?", new String[]{key}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("value");
                    if (index >= 0) {
                        value = SmEncryptUtils.sm4EcbDecrypt(cursor.getString(index), "KEY_PLACEHOLDER0");
                    }
                }
            } catch (Exception e) {
                Logger.printException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return value;
    }

    /**
     * Encrypts value and inserts a key/value row; returns true whether or not a resolver exists or
     * a row was inserted.
     */
    public final boolean saveValue(String key, String value) {
        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", SmEncryptUtils.sm4EcbEncrypt(value, "KEY_PLACEHOLDER0"));
            resolver.insert(DataUris.ResponseCallback.URI, values);
        }
        return true;
    }


    public final boolean deleteKey(String key) {
        if (resolver != null) {
            resolver.delete(DataUris.ResponseCallback.URI, "key=?", new String[]{key});
        }

        return true;
    }

    /**
     * Returns the live cursor of all columns for dataType, or null without a resolver; the caller
     * must close it.
     */
    public final Cursor queryByType(String dataType) {
        if (resolver != null) {
            return this.resolver.query(DataUris.Records.URI, null, "dataType=?", new String[]{dataType}, null);
        }
        return null;
    }

     /**
      * Returns the provider's deleted-row count, or -1 without a resolver; any result of zero or
      * less is logged as a failed delete for that id.
      */
     public final int deleteById(long id) {

        int deleted = -1;
        if (resolver != null) {
            deleted = resolver.delete(DataUris.Records.URI, "_id=?", new String[]{String.valueOf(id)});
        }

        if (deleted  <= 0) {
            Logger.error("删除失败Id:" + id);
        }
        return deleted;
    }

    /**
     * Returns the new row's id parsed from the insert URI, or -1 when there is no resolver or any
     * step throws. Values are stored as given, without the encryption used for the key/value
     * table.
     */
    public final long addRecord(String dataType, String value) {
        long id = -1;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(DataUris.Records.URI, new String[]{"_id"}, "dataType=?", new String[]{dataType}, "_id asc");

                Uri uri;
                // keep at most 50 records per type: drop the oldest before inserting
                if (cursor != null && cursor.getCount() >= 50) {
                    // Rows are sorted by ascending _id, so the first row is this type's lowest id.
                    // One row is removed per insert: 50 existing rows drop to 49, then the insert
                    // brings the count back to 50.
                    cursor.moveToFirst();
                    resolver.delete(DataUris.Records.URI, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                    ContentValues values = new ContentValues();
                    values.put("dataType", dataType);
                    values.put("value", value);
                    uri = resolver.insert(DataUris.Records.URI, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("dataType", dataType);
                    values.put("value", value);
                    uri = resolver.insert(DataUris.Records.URI, values);
                }

                // A null or id-less URI from insert makes this throw, and the catch then leaves
                // the result at -1.
                id = ContentUris.parseId(uri);
            } catch (Exception e) {
                Logger.printException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return id;
    }

    /**
     * True only when the query returns at least one row for dataType; no resolver or a failed
     * query gives false.
     */
    public final boolean hasRecords(String dataType) {
        boolean hasRecords = false;
        if (resolver != null) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(DataUris.Records.URI, new String[]{"_id"}, "dataType=?", new String[]{dataType}, "_id asc");
                hasRecords = cursor != null && cursor.getCount() != 0;
            } catch (Exception e) {
                Logger.printException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return hasRecords;
    }

    /**
     * Encrypts each entry and inserts all rows in one bulkInsert call. Every value in data must be
     * a String, or the cast throws ClassCastException before anything is inserted.
     */
    public final void bulkPut(ContentValues data) {
        if (resolver != null) {
            List<ContentValues> list = new ArrayList();
            for (String key : data.keySet()) {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", SmEncryptUtils.sm4EcbEncrypt((String) data.get(key), "KEY_PLACEHOLDER0"));
                list.add(values);
            }

            ContentValues[] array = new ContentValues[list.size()];

            list.toArray(array);
            int insertNum = resolver.bulkInsert(DataUris.ResponseCallback.URI, array);
            Logger.debug("批量插入条数：" + data.size() + ",成功条数：" + insertNum);
        }
    }
}
