/*
 * Reads customer names from the local database through the shared DatabaseManager, held behind one
 * eagerly created instance. The query opens the manager, runs, and closes the manager again in
 * finally.
 */
package com.calvivik.m.customer.db;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.m.data.DatabaseManager;
import com.calvivik.m.data.entity.DBConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads of the local customer table.
 */
public class CustomerDBManager {
    private static final CustomerDBManager INSTANCE = new CustomerDBManager();

    public static CustomerDBManager getInstance() {
        return INSTANCE;
    }

    /** The names of the customers not deleted. */
    public List<String> getSimpleCustomerNames(Context context) {
        List<String> names = new ArrayList<>();
        DatabaseManager dm = DatabaseManager.getInstance(context);
        dm.open();
        // Only rows passing DBConstant's not-deleted condition are read; try-with-resources closes
        // the cursor before the manager is closed.
        try (Cursor cursor = dm.rawQuery("select name from customer where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            dm.close();
        }
        return names;
    }
}
