/*
 * Replacement for the ActiveAndroid ORM, which no package registry serves: the FROM part of a
 * SELECT or DELETE, with its WHERE, GROUP BY, ORDER BY and LIMIT.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private String groupBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /**
     * A second where is joined to the first with AND.
     */
    public From where(String clause, Object... whereArgs) {
        if (where.length() > 0) {
            where.insert(0, '(').append(") AND (").append(clause).append(')');
        } else {
            where.append(clause);
        }
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    /**
     * Each call adds a sort key after the earlier ones.
     */
    public From orderBy(String order) {
        orderBy.add(order);
        return this;
    }

    public From groupBy(String group) {
        groupBy = group;
        return this;
    }

    public From limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    private String sql(String select, String rowLimit) {
        StringBuilder sql = new StringBuilder(select).append(" FROM ").append(tableName());
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(android.text.TextUtils.join(", ", orderBy));
        }
        if (rowLimit != null) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    private String tableName() {
        return TableInfo.tableName(type);
    }

    /**
     * SELECT: the rows as models, an empty list when none match. DELETE: removes the rows and
     * returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (delete) {
            db.delete(tableName(), where.length() > 0 ? where.toString() : null, TableInfo.args(args));
            return null;
        }
        return (List<T>) query(limit);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = query("1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql("SELECT COUNT(*)", null), TableInfo.args(args));
        try {
            int total = 0;
            // With GROUP BY there is one count per group; the number of groups is the count.
            if (groupBy != null) {
                return cursor.getCount();
            }
            if (cursor.moveToFirst()) {
                total = cursor.getInt(0);
            }
            return total;
        } finally {
            cursor.close();
        }
    }

    private List<? extends Model> query(String rowLimit) {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql("SELECT *", rowLimit), TableInfo.args(args));
        List<Model> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(TableInfo.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
