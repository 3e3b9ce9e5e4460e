// Stand-in for afinal (net.tsz.afinal.FinalDb), not served by Maven Central; written from the callers:
// stores plain beans in SQLite, one table per class (named after the class), one column per non-static,
// non-@Transient field of a simple type, and the field "id" (or "_id") as the primary key (an int/long id
// is generated on save). Where clauses and order-by texts are the callers' own SQL.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final Map<String, FinalDb> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<>();

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private FinalDb(Context context, String dbName, int version, final DbUpdateListener listener) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(database, oldVersion, newVersion);
                } else {
                    dropAllTables(database);
                }
            }
        };
        this.db = helper.getWritableDatabase();
    }

    public static FinalDb create(Context context, String dbName) {
        return create(context, dbName, false, 1, null);
    }

    /**
     * isDebug is ignored here, while afinal logs each SQL statement it runs when debug is on.
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion, DbUpdateListener listener) {
        FinalDb finalDb = INSTANCES.get(dbName);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context, dbName, dbVersion, listener);
            INSTANCES.put(dbName, finalDb);
        }
        return finalDb;
    }

    private static void dropAllTables(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", new String[]{"table"});
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Transient.class)
                        || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(List<Field> fields) {
        for (Field field : fields) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        return null;
    }

    private static boolean isGeneratedId(Field id) {
        Class<?> type = id.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == java.util.Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private void checkTable(Class<?> type) {
        String table = tableName(type);
        if (checkedTables.contains(table)) {
            return;
        }
        List<Field> fields = columns(type);
        Field id = idField(fields);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        if (id == null) {
            sql.append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else if (isGeneratedId(id)) {
            sql.append('"').append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append('"').append(id.getName()).append("\" TEXT PRIMARY KEY");
        }
        for (Field field : fields) {
            if (field != id) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        checkedTables.add(table);
    }

    private static ContentValues toValues(Object entity, List<Field> fields, Field id) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(entity);
                if (field == id && isGeneratedId(id) && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), ((Boolean) value) ? 1 : 0);
                } else if (value instanceof java.util.Date) {
                    values.put(field.getName(), ((java.util.Date) value).getTime());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void setId(Object entity, Field id, long rowId) throws IllegalAccessException {
        Class<?> type = id.getType();
        if (type == int.class || type == Integer.class) {
            id.set(entity, (int) rowId);
        } else {
            id.set(entity, rowId);
        }
    }

    /**
     * Unlike afinal, this save returns false when the insert fails and writes the generated row id
     * into an int or long id field. In afinal, save returns nothing and only saveBindId binds the
     * id.
     */
    public boolean save(Object entity) {
        checkTable(entity.getClass());
        List<Field> fields = columns(entity.getClass());
        Field id = idField(fields);
        long rowId = db.insert("\"" + tableName(entity.getClass()) + "\"", null, toValues(entity, fields, id));
        if (rowId == -1) {
            return false;
        }
        if (id != null && isGeneratedId(id)) {
            try {
                setId(entity, id, rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    public void update(Object entity) {
        checkTable(entity.getClass());
        List<Field> fields = columns(entity.getClass());
        Field id = idField(fields);
        if (id == null) {
            throw new IllegalArgumentException(entity.getClass() + " has no id field");
        }
        try {
            ContentValues values = toValues(entity, fields, null);
            values.remove(id.getName());
            db.update("\"" + tableName(entity.getClass()) + "\"", values, "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(Object entity, String strWhere) {
        checkTable(entity.getClass());
        List<Field> fields = columns(entity.getClass());
        ContentValues values = toValues(entity, fields, idField(fields));
        db.update("\"" + tableName(entity.getClass()) + "\"", values, strWhere, null);
    }

    public void delete(Object entity) {
        checkTable(entity.getClass());
        Field id = idField(columns(entity.getClass()));
        if (id == null) {
            throw new IllegalArgumentException(entity.getClass() + " has no id field");
        }
        try {
            db.delete("\"" + tableName(entity.getClass()) + "\"", "\"" + id.getName() + "\" = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        db.delete("\"" + tableName(clazz) + "\"", strWhere, null);
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        return query(clazz, strWhere, orderBy);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        checkTable(clazz);
        List<Field> fields = columns(clazz);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query("\"" + tableName(clazz) + "\"", null, where, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(entity, read(cursor, index, field.getType()));
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == java.util.Date.class) {
            return new java.util.Date(cursor.getLong(index));
        }
        if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? '\0' : text.charAt(0);
        }
        return cursor.getString(index);
    }
}
