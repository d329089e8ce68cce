/*
 * Replacement for the ActiveAndroid ORM, which no package registry serves: DELETE queries.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
