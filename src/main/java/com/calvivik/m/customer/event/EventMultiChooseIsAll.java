package com.calvivik.m.customer.event;

/** Whether every customer is chosen now. */
public class EventMultiChooseIsAll {
    public final boolean isAll;

    public EventMultiChooseIsAll(boolean isAll) {
        this.isAll = isAll;
    }
}
