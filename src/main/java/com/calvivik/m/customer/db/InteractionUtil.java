/*
 * Gives greenDAO access to the customer interaction table inside the SQLite database that
 * DatabaseManager manages. createTable adds the table when that database is created.
 * getInteractionDao wraps the current database in a new DAO on each call.
 */
package com.calvivik.m.customer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvivik.m.data.DatabaseManager;
import com.calvivik.m.data.greendao.CustomerInteractionDao;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the customer interactions, kept in DatabaseManager's database file.
 */
public class InteractionUtil {
    private final Context context;

    private InteractionUtil(Context context) {
        this.context = context;
    }

    /**
     * Not a singleton: each call returns a new instance bound to the given context.
     */
    public static InteractionUtil getInstance(Context context) {
        return new InteractionUtil(context);
    }

    /** Called when DatabaseManager creates the database. */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CustomerInteractionDao.createTableSql());
    }

    public CustomerInteractionDao getInteractionDao() {
        DaoConfig config = new DaoConfig(new StandardDatabase(DatabaseManager.getInstance(context).getSqliteDatabase()),
                CustomerInteractionDao.class);
        // No identity scope, so loads build new entity objects rather than reusing cached ones.
        config.initIdentityScope(IdentityScopeType.None);
        return new CustomerInteractionDao(config);
    }
}
