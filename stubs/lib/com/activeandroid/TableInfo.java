/*
 * Replacement for the ActiveAndroid ORM, which no package registry serves: table and column
 * mapping of one model class, read from its @Table and @Column annotations.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    public static final String ID = "Id";
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    final String name;
    final Map<String, Field> columns = new LinkedHashMap<>();
    private final List<String> indexed = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String col = column.name().isEmpty() ? field.getName() : column.name();
                columns.put(col, field);
                if (column.index()) {
                    indexed.add(col);
                }
            }
        }
    }

    static void reset() {
        synchronized (INFOS) {
            INFOS.clear();
        }
    }

    /**
     * The mapping of a model class; its table and indexes are created on first use. The lock is
     * not held while the table is created: another thread may be inside a transaction that needs
     * it.
     */
    public static TableInfo of(Class<?> type) {
        synchronized (INFOS) {
            TableInfo info = INFOS.get(type);
            if (info != null) {
                return info;
            }
        }
        TableInfo info = new TableInfo(type);
        info.create(ActiveAndroid.getDatabase());
        synchronized (INFOS) {
            INFOS.put(type, info);
        }
        return info;
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
        }
        db.execSQL(sql.append(')').toString());
        for (String col : indexed) {
            db.execSQL("CREATE INDEX IF NOT EXISTS index_" + name + "_" + col + " ON " + name + " (" + col + ")");
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    public static String tableName(Class<?> type) {
        return of(type).name;
    }

    public static <T extends Model> T load(Class<T> type, android.database.Cursor cursor) {
        return Model.load(type, cursor);
    }

    /**
     * Query arguments as SQLite binds them: booleans as 1 and 0, everything else as text.
     */
    public static String[] args(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = args.get(i);
            out[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
        }
        return out;
    }
}
