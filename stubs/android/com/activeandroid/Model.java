/*
 * Stand-in for ActiveAndroid (no registry serves it), backed by Android's own SQLite.
 * Base class of the stored models: one object is one row, keyed by its Id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private static final String TAG = "ActiveAndroid";

    // Model is not Serializable, so a Serializable subclass does not carry this across.
    private Long mId;

    public Model() {
    }

    /** Returns the row Id, or null while the object has not been stored. */
    public Long getId() {
        return mId;
    }

    void setId(Long id) {
        mId = id;
    }

    /**
     * Updates the row with this Id, or inserts a new row when there is none. A UNIQUE or NOT NULL
     * failure is logged and nothing is written. Returns the Id (null if the insert failed).
     */
    public Long save() {
        ModelTable<?> table = ModelTable.of(getClass());
        SQLiteDatabase db = table.open();
        ContentValues values = table.toValues(this);
        try {
            if (mId != null) {
                String[] args = {String.valueOf(mId)};
                if (db.update(table.getName(), values, "Id=?", args) > 0) {
                    return mId;
                }
                // ActiveAndroid updates whenever the object has an Id and inserts only when it has
                // none; here a missing row is inserted again under that same Id.
                values.put("Id", mId);
            }
            mId = db.insertOrThrow(table.getName(), null, values);
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "Could not save " + getClass().getSimpleName() + ": " + e.getMessage());
        }
        return mId;
    }

    /** Deletes the row with this Id; does nothing for an object that was never stored. */
    public void delete() {
        if (mId != null) {
            ModelTable.of(getClass()).delete("Id=?", new String[] {String.valueOf(mId)});
        }
    }

    /** Returns the rows of type whose foreignKey column holds this object's Id. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) {
            return new ArrayList<>();
        }
        return ModelTable.of(type).query(foreignKey + "=?", new String[] {String.valueOf(mId)},
                null, null);
    }
}
