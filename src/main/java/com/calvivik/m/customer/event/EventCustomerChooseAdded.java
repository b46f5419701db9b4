package com.calvivik.m.customer.event;

import com.calvivik.m.customer.model.CustomerModelNew;

/** A customer was added from the customer picker's 新建: the open picker picks it. */
public class EventCustomerChooseAdded {
    public final CustomerModelNew customer;

    public EventCustomerChooseAdded(CustomerModelNew customer) {
        this.customer = customer;
    }
}
