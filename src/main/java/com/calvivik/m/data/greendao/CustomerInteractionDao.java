/*
 * Maps CustomerInteraction objects to rows of customer_interaction for greenDAO. readEntity copies
 * cursor columns into fields, bindValues copies fields into an insert or update statement, and the
 * key methods let greenDAO track each row's id. Properties, createTableSql, readEntity and
 * bindValues all list the columns in one order (id, customerUuid, category, updateTime,
 * UserIdentity), because reads and binds go by position.
 */
package com.calvivik.m.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.m.customer.db.CustomerInteraction;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO's DAO for {@link CustomerInteraction}, with the column names the raw SQL joins on.
 */
public class CustomerInteractionDao extends AbstractDao<CustomerInteraction, Long> {
    public static final String TABLENAME = "customer_interaction";

    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the property name, whether it is the
         * primary key, and the column name. The ordinal is the offset readEntity adds to the
         * cursor position.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property CustomerUuid = new Property(1, String.class, "customerUuid", false, "customerUuid");
        public static final Property Category = new Property(2, Integer.class, "category", false, "category");
        public static final Property UpdateTime = new Property(3, Long.class, "updateTime", false, "updateTime");
        public static final Property UserIdentity = new Property(4, Integer.class, "userIdentity", false, "UserIdentity");
    }

    public CustomerInteractionDao(DaoConfig config) {
        super(config);
    }

    /**
     * _id is an autoincrementing primary key, so an insert with an unbound id gets a fresh rowid.
     * IF NOT EXISTS lets the statement run again on an existing database without error.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLENAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " customerUuid TEXT, category INTEGER, updateTime INTEGER, UserIdentity INTEGER)";
    }

    @Override
    protected CustomerInteraction readEntity(Cursor cursor, int offset) {
        CustomerInteraction entity = new CustomerInteraction();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, and a NULL there yields a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, CustomerInteraction entity, int offset) {
        // Each column is checked for NULL first, so a missing value stays null in the boxed field
        // instead of becoming a number.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.customerUuid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.category = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.updateTime = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.userIdentity = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CustomerInteraction entity) {
        // Clears earlier bindings because null fields are skipped rather than bound. Without the
        // clear, a reused statement would keep the previous entity's value; after it, the skipped
        // parameter is NULL.
        stmt.clearBindings();
        // Bind indexes start at 1, while cursor offsets start at 0. If id is null, SQLite assigns
        // the _id.
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.customerUuid != null) stmt.bindString(2, entity.customerUuid);
        if (entity.category != null) stmt.bindLong(3, entity.category);
        if (entity.updateTime != null) stmt.bindLong(4, entity.updateTime);
        if (entity.userIdentity != null) stmt.bindLong(5, entity.userIdentity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerInteraction entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(CustomerInteraction entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the _id, so the entity now carries its row's
        // key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(CustomerInteraction entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean hasKey(CustomerInteraction entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
