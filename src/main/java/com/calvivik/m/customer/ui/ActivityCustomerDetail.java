package com.calvivik.m.customer.ui;

import com.calvivik.m.activity.BaseActivity;

/**
 * Adds or edits a customer (written with the customer-detail screens).
 */
public class ActivityCustomerDetail extends BaseActivity {
}
