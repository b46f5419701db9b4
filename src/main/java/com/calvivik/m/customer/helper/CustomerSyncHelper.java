package com.calvivik.m.customer.helper;

import android.content.Context;

import com.calvivik.m.data.DatabaseManager;

/**
 * Keeps the local customer cache in step with changes made on the customer's page.
 */
public class CustomerSyncHelper {

    /**
     * Drops the deleted customer from the local list cache (customer_simple). synced tells whether
     * the local row had reached the server; the server copy is deleted by the caller either way.
     */
    public static void onCustomerDeleted(Context context, String customerUuid, boolean synced) {
        DatabaseManager dm = DatabaseManager.getInstance(context);
        dm.open();
        try {
            dm.delete("customer_simple", "customerId=?", new String[]{customerUuid});
        } finally {
            dm.close();
        }
    }
}
