/*
 * Replacement for the ActiveAndroid ORM, which no package registry serves: the base of every
 * stored model, with its row id, save and delete.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row when it has no id yet, else updates it; returns the row id.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                Object v = e.getValue().get(this);
                String col = e.getKey();
                if (v == null) {
                    values.putNull(col);
                } else if (v instanceof Boolean) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer) {
                    values.put(col, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(col, (Long) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(col, ((Number) v).doubleValue());
                } else {
                    // Any other type falls to toString here, including a field that refers to
                    // another Model, which ActiveAndroid itself saves as that model's id.
                    values.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert(info.name, null, values);
        } else {
            db.update(info.name, values, TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).name, TableInfo.ID + " = ?",
                    new String[]{String.valueOf(mId)});
            mId = null;
        }
    }

    static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex(TableInfo.ID);
            ((Model) model).mId = idIndex < 0 || cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
            for (Map.Entry<String, Field> e : TableInfo.of(type).columns.entrySet()) {
                int index = cursor.getColumnIndex(e.getKey());
                if (index >= 0) {
                    setField(model, e.getValue(), cursor, index);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        }
    }

    /**
     * Field types not listed here, such as short, char, boxed Double or Float, or another Model,
     * keep their defaults in this stub, while ActiveAndroid also loads them.
     */
    private static void setField(Object model, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> t = field.getType();
        boolean isNull = cursor.isNull(index);
        if (t == String.class) {
            field.set(model, isNull ? null : cursor.getString(index));
        } else if (t == int.class) {
            field.setInt(model, cursor.getInt(index));
        } else if (t == Integer.class) {
            field.set(model, isNull ? null : cursor.getInt(index));
        } else if (t == long.class) {
            field.setLong(model, cursor.getLong(index));
        } else if (t == Long.class) {
            field.set(model, isNull ? null : cursor.getLong(index));
        } else if (t == boolean.class) {
            field.setBoolean(model, cursor.getInt(index) != 0);
        } else if (t == Boolean.class) {
            field.set(model, isNull ? null : cursor.getInt(index) != 0);
        } else if (t == double.class) {
            field.setDouble(model, cursor.getDouble(index));
        } else if (t == float.class) {
            field.setFloat(model, cursor.getFloat(index));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || mId == null) {
            return false;
        }
        return mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : getClass().hashCode() * 31 + mId.hashCode();
    }
}
