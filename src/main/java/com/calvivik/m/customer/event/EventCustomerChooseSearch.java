package com.calvivik.m.customer.event;

/** The customer picker's search text changed. */
public class EventCustomerChooseSearch {
    public final String query;

    public EventCustomerChooseSearch(String query) {
        this.query = query;
    }
}
