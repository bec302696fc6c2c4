/*
 * Stand-in for ActiveAndroid (no registry serves it), backed by Android's own SQLite.
 * Starts a query: new Select().from(X.class)...
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, false);
    }
}
