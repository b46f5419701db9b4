package com.calvivik.m.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvivik.m.customer.db.InteractionUtil;
import com.calvivik.m.data.entity.DBConstant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's local database (one file): the customer tables, read and written as ContentValues or
 * as plain objects whose field names are the column names (compared ignoring case; Dates stored as
 * "yyyy-MM-dd HH:mm:ss" text). Opens are counted: the database closes when the last open is
 * closed, and a close too many does nothing.
 */
public class DatabaseManager {
    private static final String NAME = "calvivik.db";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Rows are marked updated unless they are still in the add state. */
    private static final int CHANGE_STATUS_UPDATE = 2;
    /**
     * Column definition added to the synced tables' CREATE statements; the default for new rows
     * comes from DBConstant.
     */
    private static final String CHANGE_STATUS = " ChangeStatus INTEGER NOT NULL DEFAULT " + DBConstant.COLUMN_CHANGE_STATUS_DEFAULT;

    private static DatabaseManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final Map<String, Set<String>> columns = new HashMap<>();
    private int openCount;

    public static synchronized DatabaseManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new manager, and a new helper with it, is made whenever the application context
        // differs from the one the current manager holds; otherwise all callers share one.
        if (instance == null || instance.context != app) {
            instance = new DatabaseManager(app);
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        this.context = context;
        // Schema version 1 with an empty onUpgrade: onCreate runs only when the file does not yet
        // exist, and raising the version number alone alters no tables.
        helper = new SQLiteOpenHelper(context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE customer (uuid TEXT, name TEXT, namePrefix TEXT," + CHANGE_STATUS
                        + ", identity INTEGER, sortKeyString TEXT, sortKeyChar TEXT, importContact TEXT, createTime TEXT,"
                        + " lastActiveTime2 INTEGER, careerCategory INTEGER, sex INTEGER, birthday TEXT, isMarrage INTEGER,"
                        + " state INTEGER, portraitPath TEXT, isTopDemo INTEGER, relationFlag INTEGER, isRegular INTEGER,"
                        + " isDemo INTEGER, updateTime TEXT)");
                db.execSQL("CREATE TABLE customer_from_contact (uuid TEXT," + CHANGE_STATUS + ", identity INTEGER,"
                        + " contactName TEXT, contactRawId TEXT, contactSortKey TEXT, contactIgnore INTEGER,"
                        + " customerName TEXT, customerUuid TEXT)");
                db.execSQL("CREATE TABLE customer_get (uuid TEXT, type TEXT, thresholdTime INTEGER)");
                db.execSQL("CREATE TABLE customer_simple (customerId TEXT, name TEXT, sex INTEGER, tag TEXT,"
                        + " namePrefix TEXT, sortKeyChar TEXT, portraitPath TEXT)");
                db.execSQL("CREATE TABLE customer_contact (uuid TEXT, customerUUId TEXT, ctype TEXT, isDefault INTEGER,"
                        + " content TEXT," + CHANGE_STATUS + ")");
                db.execSQL("CREATE TABLE customer_note (uuid TEXT, customerUuid TEXT, description TEXT, typeUuid TEXT,"
                        + " createTime TEXT, lastUpdateTime TEXT, lastActiveTime2 INTEGER," + CHANGE_STATUS + ")");
                db.execSQL("CREATE TABLE customer_attachment (uuid TEXT, customerUUId TEXT, lastUpdateTime TEXT," + CHANGE_STATUS + ")");
                db.execSQL("CREATE TABLE customer_address (uuid TEXT, customerUUId TEXT, content TEXT," + CHANGE_STATUS + ")");
                db.execSQL("CREATE TABLE customer_groups (uuid TEXT, name TEXT, remark TEXT," + CHANGE_STATUS + ")");
                db.execSQL("CREATE TABLE customer_c_group (uuid TEXT, customerUUId TEXT, groupUuid TEXT," + CHANGE_STATUS + ")");
                // InteractionUtil adds its own tables in the same creation pass.
                InteractionUtil.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each open must be paired with one close; the database stays open until the count is back to
     * zero.
     */
    public synchronized SQLiteDatabase open() {
        openCount++;
        return helper.getWritableDatabase();
    }

    public synchronized void close() {
        // The openCount > 0 test keeps an extra close from driving the count negative.
        if (openCount > 0 && --openCount == 0) {
            helper.close();
        }
    }

    /**
     * Leaves openCount alone: it opens the database if needed and returns the helper's shared
     * instance.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return helper.getWritableDatabase();
    }

    /** Inserts ContentValues, or an object's non-null fields that are columns of the table. */
    public long insert(String table, String nullColumnHack, Object vo) {
        // Null fields are left out, so the columns they name get their defaults.
        return getSqliteDatabase().insert(table, nullColumnHack, toValues(table, vo));
    }

    /** Inserts as added here (ChangeStatus 1). */
    public long insertWithChangeStatus(String table, String nullColumnHack, Object vo) {
        ContentValues values = toValues(table, vo);
        // The status is put after conversion, so it overrides any ChangeStatus field the object
        // carries.
        values.put("ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_ADD);
        return getSqliteDatabase().insert(table, nullColumnHack, values);
    }

    /** Updates the rows where each column equals its value, and marks them updated (2) unless still added (1). */
    public int updateWithChangeStatus(String table, String[] whereColumns, String[] whereValues, Object vo) {
        // Example: columns {"uuid", "customerUUId"} give "uuid=? and customerUUId=?", and
        // whereValues fill the placeholders in order.
        String where = where(whereColumns);
        int rows = getSqliteDatabase().update(table, toValues(table, vo), where, whereValues);
        ContentValues status = new ContentValues();
        status.put("ChangeStatus", CHANGE_STATUS_UPDATE);
        // A second update on the same rows sets ChangeStatus to 2 but skips rows still marked
        // added, so a row added here stays an add. The count returned is the first update's.
        getSqliteDatabase().update(table, status, where + " and ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD, whereValues);
        return rows;
    }

    public boolean update(String table, String[] whereColumns, String[] whereValues, Object vo) {
        // True when at least one row matched.
        return getSqliteDatabase().update(table, toValues(table, vo), where(whereColumns), whereValues) > 0;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getSqliteDatabase().update(table, values, whereClause, whereArgs);
    }

    public int updateColumnByWhereClause(String table, String column, int value, String whereClause) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // No arguments are bound here, so any values in whereClause must be written into the
        // clause itself.
        return getSqliteDatabase().update(table, values, whereClause, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getSqliteDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return query(table, columns, selection, selectionArgs, null);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getSqliteDatabase().rawQuery(sql, args);
    }

    /** The number a "select count(...)" query answers. */
    public long getCount(String sql) {
        // longForQuery returns the first column of the first row, so the query must return at
        // least one row.
        return DatabaseUtils.longForQuery(getSqliteDatabase(), sql, null);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getSqliteDatabase().delete(table, whereClause, whereArgs);
    }

    public void executeSql(String sql) {
        getSqliteDatabase().execSQL(sql);
    }

    /**
     * The transaction methods use the helper's shared database, so the inserts and updates above
     * run inside a transaction begun here.
     */
    public void beginTransaction() {
        getSqliteDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getSqliteDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getSqliteDatabase().endTransaction();
    }

    /** The query's rows as objects of the template's class. */
    public <T> List<T> sql2VOList(String sql, T template) {
        List<T> result = new ArrayList<>();
        // try-with-resources closes the cursor even if mapping a row throws.
        try (Cursor cursor = getSqliteDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                result.add(toVO(cursor, template));
            }
        }
        return result;
    }

    /** The query's first row, or null. */
    public <T> T sql2VO(String sql, T template) {
        // Every row is mapped before the first one is taken.
        List<T> rows = sql2VOList(sql, template);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String where(String[] whereColumns) {
        StringBuilder where = new StringBuilder();
        for (String column : whereColumns) {
            where.append(where.length() == 0 ? "" : " and ").append(column).append("=?");
        }
        return where.toString();
    }

    private ContentValues toValues(String table, Object vo) {
        if (vo instanceof ContentValues) {
            // ContentValues are copied, so adding a status later leaves the caller's values
            // unchanged.
            return new ContentValues((ContentValues) vo);
        }
        Set<String> names = columns(table);
        ContentValues values = new ContentValues();
        for (Field field : fields(vo.getClass())) {
            // Field names are compared in lower case, but each value is stored under the field's
            // own spelling, which SQLite accepts because its column names ignore case.
            if (!names.contains(field.getName().toLowerCase(Locale.ROOT))) {
                continue;
            }
            Object value;
            try {
                value = field.get(vo);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value instanceof Date) {
                // Dates become "yyyy-MM-dd HH:mm:ss" text in the default time zone, the format
                // toVO parses back. A new SimpleDateFormat is made each time, as that class is not
                // thread-safe.
                values.put(field.getName(), new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format((Date) value));
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value != null) {
                // Every other non-null value is stored as its toString text and left to the
                // column's type affinity.
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    /**
     * Synchronized so two threads don't fill the cache at once. A table's set is read once and
     * never refreshed, so columns added later by ALTER TABLE stay unknown to this manager.
     */
    private synchronized Set<String> columns(String table) {
        Set<String> names = columns.get(table);
        if (names == null) {
            names = new HashSet<>();
            // An unknown table yields an empty set, so every field is skipped and the values come
            // out empty.
            try (Cursor cursor = getSqliteDatabase().rawQuery("PRAGMA table_info(" + DatabaseUtils.sqlEscapeString(table) + ")", null)) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ROOT));
                }
            }
            columns.put(table, names);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static <T> T toVO(Cursor cursor, T template) {
        try {
            // The template is used only for its class, which needs a no-argument constructor; the
            // template's own field values are not copied.
            T vo = (T) template.getClass().getDeclaredConstructor().newInstance();
            Map<String, Field> byName = new HashMap<>();
            for (Field field : fields(vo.getClass())) {
                // Fields come subclass first, so a superclass field with the same lowercased name
                // replaces the subclass one in this map.
                byName.put(field.getName().toLowerCase(Locale.ROOT), field);
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field field = byName.get(cursor.getColumnName(i).toLowerCase(Locale.ROOT));
                // SQL NULL leaves the field as the constructor set it, so primitives keep their
                // defaults.
                if (field == null || cursor.isNull(i)) {
                    continue;
                }
                // Field types not listed below are left unset.
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(vo, cursor.getString(i));
                } else if (type == Integer.class || type == int.class) {
                    field.set(vo, cursor.getInt(i));
                } else if (type == Long.class || type == long.class) {
                    field.set(vo, cursor.getLong(i));
                } else if (type == Double.class || type == double.class) {
                    field.set(vo, cursor.getDouble(i));
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(vo, cursor.getInt(i) != 0);
                } else if (type == Date.class) {
                    try {
                        field.set(vo, new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).parse(cursor.getString(i)));
                    } catch (ParseException e) {
                        // not a date this app wrote: left unset
                    }
                }
            }
            return vo;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks up the class chain so inherited fields count too, stopping before Object.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and synthetic fields are skipped; setAccessible lets private fields be
                // read and written.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
