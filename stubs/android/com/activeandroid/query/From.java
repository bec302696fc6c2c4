/*
 * Stand-in for ActiveAndroid (no registry serves it), backed by Android's own SQLite.
 * A select or delete on one Model table, narrowed by where() and ordered by orderBy().
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ModelTable;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;

    From(Class<T> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Sets the SQL condition; each argument is bound to a '?' as text (booleans as 1 or 0). */
    public From<T> where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            mArgs[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** Returns the matching rows; for a Delete, deletes them and returns an empty list. */
    public List<T> execute() {
        ModelTable<T> table = ModelTable.of(mType);
        if (mDelete) {
            table.delete(mWhere, mArgs);
            // A Delete gives an empty list here, whereas ActiveAndroid's From.execute gives null
            // for a statement that is not a Select.
            return new ArrayList<>();
        }
        return table.query(mWhere, mArgs, mOrderBy, null);
    }

    /** Returns the first matching row, or null; for a Delete, deletes them and returns null. */
    public T executeSingle() {
        if (mDelete) {
            execute();
            return null;
        }
        List<T> rows = ModelTable.of(mType).query(mWhere, mArgs, mOrderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return !ModelTable.of(mType).query(mWhere, mArgs, null, "1").isEmpty();
    }
}
