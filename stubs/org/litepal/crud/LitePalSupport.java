/*
 * Stand-in for LitePal's model base class (LitePal is not served by Maven Central). See
 * org.litepal.LitePal for the table mapping. baseObjId is the row id once the object is saved or
 * loaded; it is also written into the model's own "id" field.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts a new row, or writes every column of the row this object was saved to or loaded from. */
    public boolean save() {
        if (isSaved()) {
            LitePal.updateAll(getClass(), values(true, false), "id = ?", String.valueOf(baseObjId));
            return true;
        }
        // Null fields are left out, so the column DEFAULT applies.
        long id = LitePal.getDatabase().insert(LitePal.tableName(getClass()), "id", values(false, false));
        if (id == -1) return false;
        assignBaseObjId(id);
        return true;
    }

    /** Updates the matching rows with this object's non-default fields (non-null, non-zero, true). */
    public int updateAll(String... conditions) {
        ContentValues values = values(false, true);
        return values.size() == 0 ? 0 : LitePal.updateAll(getClass(), values, conditions);
    }

    public int delete() {
        if (!isSaved()) return 0;
        int rows = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    /** Marks this object as stored in row id and copies id into the model's "id" field. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
        try {
            for (Field f : LitePal.fields(getClass())) {
                if (!f.getName().equalsIgnoreCase("id")) continue;
                if (f.getType() == int.class || f.getType() == Integer.class) f.set(this, (int) id);
                else if (f.getType() == long.class || f.getType() == Long.class) f.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private ContentValues values(boolean withNulls, boolean onlyNonDefault) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                String column = f.getName().toLowerCase();
                if (v == null) {
                    if (withNulls) values.putNull(column);
                } else if (!onlyNonDefault || !(Boolean.FALSE.equals(v) || v instanceof Number && ((Number) v).doubleValue() == 0)) {
                    LitePal.put(values, column, v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
