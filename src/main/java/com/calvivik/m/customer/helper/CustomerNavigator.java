package com.calvivik.m.customer.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.ui.ActivityCustomerAll;
import com.calvivik.m.customer.ui.ActivityCustomerDetail;

/**
 * Opens the customer screens: a customer's page from a list row, and the editor.
 */
public class CustomerNavigator {

    /** The customer's page; the row's data shows in its header until the details arrive. */
    public static void toCustomerAll(Context context, CustomerModelNew customer) {
        Intent intent = new Intent(context, ActivityCustomerAll.class);
        intent.putExtra("customerUuid", customer.getCustomerUuid());
        intent.putExtra("customer_data", customer);
        context.startActivity(intent);
    }

    public static void toCustomerEdit(Activity activity, String customerUuid) {
        Intent intent = new Intent(activity, ActivityCustomerDetail.class);
        intent.putExtra("customerUuid", customerUuid);
        activity.startActivity(intent);
    }
}
