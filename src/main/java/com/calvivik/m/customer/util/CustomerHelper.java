/*
 * Process-wide singleton holding the AppContext given to init; init returns the same instance so
 * calls can chain.
 */
package com.calvivik.m.customer.util;

import com.calvivik.m.AppContext;

/**
 * The customer screens' hold on the application.
 */
public class CustomerHelper {
    private static final CustomerHelper INSTANCE = new CustomerHelper();

    private AppContext appContext;

    public static CustomerHelper getInstance() {
        return INSTANCE;
    }

    public CustomerHelper init(AppContext appContext) {
        this.appContext = appContext;
        return this;
    }
}
