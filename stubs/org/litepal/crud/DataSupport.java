/*
 * Stand-in for LitePal's DataSupport, which no registry here serves: only the calls this app makes,
 * on Android's own SQLite. A model class is a table named after it, one column a non-static int or
 * String field, keyed by its int field "id".
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePalApplication;

public class DataSupport {

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** conditions[0] is the WHERE clause, the rest are its arguments. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        try (SQLiteDatabase db = open(modelClass)) {
            // With no conditions this stub fails on conditions[0], while LitePal's deleteAll then
            // deletes every row of the table.
            return db.delete(modelClass.getSimpleName(), conditions[0],
                    Arrays.copyOfRange(conditions, 1, conditions.length));
        }
    }

    /** Inserts a new row and sets its id, or updates the row of an id already saved. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try (SQLiteDatabase db = open(getClass())) {
            Field idField = null;
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (field.getName().equals("id")) {
                    idField = field;
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else {
                    // A field that is neither int nor String fails this cast in the stub, while
                    // LitePal also stores types such as boolean, long and double.
                    values.put(field.getName(), (String) value);
                }
            }
            int id = idField.getInt(this);
            if (id > 0) {
                return db.update(getClass().getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            idField.setInt(this, (int) db.insert(getClass().getSimpleName(), null, values));
            return true;
        } catch (IllegalAccessException e) {
            // Errors are thrown here, while LitePal's save catches them and returns false.
            throw new RuntimeException(e);
        }
    }

    private static <T> List<T> query(Class<T> modelClass, String[] id) {
        List<T> list = new ArrayList<>();
        try (SQLiteDatabase db = open(modelClass);
             Cursor cursor = db.query(modelClass.getSimpleName(), null, id == null ? null : "id = ?", id, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields(modelClass)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    field.set(row, field.getType() == int.class ? cursor.getInt(column) : cursor.getString(column));
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            if (!field.getName().equals("id")) {
                columns.append(", ").append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
            }
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName() + " (" + columns + ")");
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }
}
