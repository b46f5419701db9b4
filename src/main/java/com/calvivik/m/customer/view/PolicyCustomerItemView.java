package com.calvivik.m.customer.view;

import android.content.Context;

/** A row of the policy customers, as any customer row. */
public class PolicyCustomerItemView extends CustomerSimpleView {

    public PolicyCustomerItemView(Context context) {
        super(context);
    }
}
