package com.calvivik.m.customer.event;

/** Reloads the customer's attachments, with the refresh indicator when showRefreshing. */
public class EventRefreshAttachment {
    public final boolean showRefreshing;

    public EventRefreshAttachment(boolean showRefreshing) {
        this.showRefreshing = showRefreshing;
    }
}
