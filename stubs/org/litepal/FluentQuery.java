/*
 * Stand-in for LitePal's query object (LitePal is not served by Maven Central): the chain that
 * LitePal.where(...) starts, with order(), limit() and the find/sum ends.
 */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private final List<String> orders = new ArrayList<>();
    private String limit;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Adds a sort key. Chained calls combine, and the LAST call is the primary key:
     * order("mileage desc").order("date desc") sorts by date desc, then by mileage desc.
     */
    public FluentQuery order(String column) {
        orders.add(0, column);
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.read(modelClass, query(modelClass, null));
    }

    public <T> T findFirst(Class<T> modelClass) {
        limit = "1";
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The SQL sum of the column over the matching rows (0 when none), as the given type. */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String column, Class<T> type) {
        try (Cursor cursor = query(modelClass, "sum(" + column + ")")) {
            cursor.moveToFirst();
            return (T) LitePal.value(type, cursor, 0);
        }
    }

    private Cursor query(Class<?> modelClass, String column) {
        return LitePal.getDatabase().query(LitePal.tableName(modelClass), column == null ? null : new String[]{column},
                LitePal.clause(conditions), LitePal.args(conditions), null, null,
                orders.isEmpty() ? null : String.join(", ", orders), limit);
    }
}
