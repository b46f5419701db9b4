package com.calvivik.m.customer.ui;

import com.calvivik.m.activity.BaseActivity;

/**
 * Adds (Flag 0) or edits a customer's policy (extra CustomerId); written with the policy screens.
 */
public class PolicyEditActivity extends BaseActivity {
}
