package com.calvivik.m.customer.event;

/** A customer's policies changed: 0 added, 1 changed, 2 deleted. */
public class PolicyUpdateEvent {
    public final int option;

    public PolicyUpdateEvent(int option) {
        this.option = option;
    }
}
