package com.calvivik.m.customer.event;

/** The customer list must be loaded again. */
public class EventCustomerListRefresh {
}
