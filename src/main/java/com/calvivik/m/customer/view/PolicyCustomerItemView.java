package com.calvivik.m.customer.view;

import android.content.Context;

import com.calvivik.m.customer.entity.CustomerSimple;
import com.calvivik.m.customer.helper.CustomerNavigator;
import com.calvivik.m.customer.util.CustomerAttaConverter;

import java.util.Collections;

/** A row of the policy customers: a tap opens the customer's page. */
public class PolicyCustomerItemView extends CustomerSimpleView {
    private CustomerSimple customer;

    public PolicyCustomerItemView(Context context) {
        super(context);
        setOnClickListener(v -> CustomerNavigator.toCustomerAll(getContext(),
                CustomerAttaConverter.toCustomerModelList(Collections.singletonList(customer)).get(0)));
    }

    @Override
    public void update(Object... args) {
        super.update(args);
        customer = (CustomerSimple) args[0];
    }
}
