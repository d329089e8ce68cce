/*
 * Replacement for the ActiveAndroid ORM, which no package registry serves: SELECT queries.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
