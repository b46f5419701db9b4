package com.calvivik.m.customer.event;

/** A customer's policy count went from none to some or back. */
public class EventCustomerListRefreshOnly {
}
