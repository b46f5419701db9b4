/*
 * Shows policy details in the web screen inherited from WebBaseActivity, changing only the action
 * bar's up indicator to a back-arrow selector drawable.
 */
package com.calvivik.m.customer.ui;

import android.os.Bundle;

import com.calvivik.cibaobao.R;
import com.calvivik.m.activity.WebBaseActivity;

public class PolicyDetailWebActivity extends WebBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    private void setupActionBar() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.selector_back_arrow);
    }

}
