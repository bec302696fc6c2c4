/*
 * Stand-in for ActiveAndroid (no registry serves it), backed by Android's own SQLite.
 * Starts a delete: new Delete().from(X.class)...execute()
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, true);
    }
}
