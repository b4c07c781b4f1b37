/*
 * Stand-in for LitePal (not served by Maven Central): small working replacement on Android's
 * SQLite.
 *
 * assets/litepal.xml gives <dbname value>, <version value> and <list><mapping class/></list>. Each
 * mapped model is a table named after its lower-case simple class name, with "id INTEGER PRIMARY
 * KEY AUTOINCREMENT" and one column (the lower-case field name) per non-static, non-transient field
 * of type boolean, int, long, float, double or String (boxed types too), except the id field and
 * fields marked @Column(ignore = true). Booleans are stored as 0/1, whole numbers as INTEGER,
 * float/double as REAL. Tables are created on first open (there is no upgrade: the version stays 1).
 * Values always travel as bound parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LitePal {
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(boolean.class, Boolean.class,
            int.class, Integer.class, long.class, Long.class, float.class, Float.class, double.class, Double.class,
            String.class);
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        if (helper != null) helper.close();
        helper = null;
        context = ctx.getApplicationContext();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) helper = openHelper();
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static FluentQuery order(String column) {
        return where().order(column);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return where().findFirst(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    /** The first argument is the SQL, the rest are its bound arguments. */
    public static Cursor findBySQL(String... sqlAndArgs) {
        return getDatabase().rawQuery(sqlAndArgs[0], args(sqlAndArgs));
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(tableName(modelClass), values, clause(conditions), args(conditions));
    }

    // ---- mapping helpers, shared with LitePalSupport and FluentQuery ----

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The fields stored as columns (see the top comment), made accessible. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : fields(modelClass)) {
            Column column = f.getAnnotation(Column.class);
            if (SIMPLE_TYPES.contains(f.getType()) && !f.getName().equalsIgnoreCase("id")
                    && (column == null || !column.ignore())) list.add(f);
        }
        return list;
    }

    /** Non-static, non-transient fields of the model and its superclasses below LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    public static void put(ContentValues values, String column, Object value) {
        if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
        else if (value instanceof Number) values.put(column, ((Number) value).longValue());
        else values.put(column, (String) value);
    }

    static Object value(Class<?> type, Cursor cursor, int index) {
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        return cursor.getString(index);
    }

    /** Turns every row of the cursor into a saved model object, then closes the cursor. */
    static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        Map<String, Field> byColumn = new HashMap<>();
        for (Field f : columns(modelClass)) byColumn.put(f.getName().toLowerCase(), f);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T object = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i).toLowerCase();
                    Field f = byColumn.get(name);
                    if (name.equals("id")) ((LitePalSupport) object).assignBaseObjId(cursor.getLong(i));
                    else if (f != null && !cursor.isNull(i)) f.set(object, value(f.getType(), cursor, i));
                }
                list.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static String clause(String[] conditions) {
        return conditions != null && conditions.length > 0 ? conditions[0] : null;
    }

    static String[] args(String[] conditions) {
        return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private static SQLiteOpenHelper openHelper() {
        String name = "litepal";
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                if (parser.getName().equals("dbname")) name = value;
                else if (parser.getName().equals("version")) version = Integer.parseInt(value);
                else if (parser.getName().equals("mapping")) classes.add(Class.forName(parser.getAttributeValue(null, "class")));
            }
        } catch (Exception e) {
            throw new RuntimeException("LitePal: cannot read assets/litepal.xml", e);
        }
        SQLiteOpenHelper dbHelper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // No write-ahead log: the .db file alone then holds all the data (DataBackup copies it).
        dbHelper.setWriteAheadLoggingEnabled(false);
        return dbHelper;
    }

    /** Creates the tables of the mapped models. */
    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> c : classes) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(c)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
                Column column = f.getAnnotation(Column.class);
                if (column != null) type += " DEFAULT '" + column.defaultValue().replace("'", "''") + "'";
                sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(type);
            }
            db.execSQL(sql.append(')').toString());
        }
    }
}
