/*
 * Replacement for the ActiveAndroid ORM, which no package registry serves: the SET and WHERE of
 * an UPDATE; the SET arguments are bound before the WHERE arguments.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String set;
    private String where;
    private final List<Object> args = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object... setArgs) {
        this.type = type;
        this.set = set;
        if (setArgs != null) {
            args.addAll(Arrays.asList(setArgs));
        }
    }

    public Set where(String clause, Object... whereArgs) {
        where = clause;
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + TableInfo.tableName(type) + " SET " + set + (where != null ? " WHERE " + where : "");
        ActiveAndroid.getDatabase().execSQL(sql, TableInfo.args(args));
    }
}
