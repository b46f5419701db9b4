package com.calvivik.m.customer.event;

/** The count of contacts to bring in changed. */
public class EventRefreshBadge {
}
