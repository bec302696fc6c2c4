/*
 * Stand-in for ActiveAndroid (no registry serves it), backed by Android's own SQLite.
 * Internal: maps one Model class to its table (columns read from the annotations), creates the
 * table on first use and turns rows into objects and back.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModelTable<T extends Model> {
    private static final Map<Class<?>, ModelTable<?>> sTables = new HashMap<>();

    private final Class<T> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();
    private final String mCreateSql;
    private SQLiteDatabase mCreatedIn;

    private ModelTable(Class<T> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        mType = type;
        mName = table.name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mName)
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                mFields.add(field);
                sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field));
                if (column.notNull()) {
                    sql.append(" NOT NULL");
                }
                if (column.unique()) {
                    sql.append(" UNIQUE");
                }
            }
        }
        mCreateSql = sql.append(')').toString();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Model> ModelTable<T> of(Class<T> type) {
        ModelTable<T> table = (ModelTable<T>) sTables.get(type);
        if (table == null) {
            table = new ModelTable<>(type);
            sTables.put(type, table);
        }
        return table;
    }

    /** Returns the matching rows as new objects; null arguments mean no filter, order or limit. */
    public List<T> query(String where, String[] args, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = open().query(mName, null, where, args, null, null, orderBy, limit)) {
            int idIndex = cursor.getColumnIndexOrThrow("Id");
            int[] indexes = new int[mFields.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(columnName(mFields.get(i)));
            }
            while (cursor.moveToNext()) {
                T model = newInstance();
                model.setId(cursor.getLong(idIndex));
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0 && !cursor.isNull(indexes[i])) {
                        Field field = mFields.get(i);
                        set(field, model, readValue(cursor, indexes[i], field.getType()));
                    }
                }
                rows.add(model);
            }
        }
        return rows;
    }

    /** Deletes the matching rows (all rows when where is null). */
    public int delete(String where, String[] args) {
        return open().delete(mName, where, args);
    }

    String getName() {
        return mName;
    }

    /** Returns the current database, creating this table in it the first time. */
    synchronized SQLiteDatabase open() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (db != mCreatedIn) {
            // ActiveAndroid creates every annotated table when the database itself is created;
            // this stub creates each table on the first use of its class.
            db.execSQL(mCreateSql);
            // A table created inside a transaction is gone again if that transaction rolls back.
            if (!db.inTransaction()) {
                mCreatedIn = db;
            }
        }
        return db;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : mFields) {
            String name = columnName(field);
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value instanceof Model) {
                value = ((Model) value).getId();
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else {
                values.put(name, (String) value);
            }
        }
        return values;
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        // ActiveAndroid also stores fields of further types, such as Date, Calendar, enums and
        // byte[]; here any of them makes building the table throw.
        throw new IllegalArgumentException("Unsupported column type " + type.getName() + " of "
                + field.getDeclaringClass().getName() + "." + field.getName());
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        // A Model field holds the referenced row's Id.
        List<? extends Model> rows = of(type.asSubclass(Model.class)).query("Id=?",
                new String[] {String.valueOf(cursor.getLong(index))}, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private T newInstance() {
        try {
            Constructor<T> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mType.getName(), e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
