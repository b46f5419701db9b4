package com.calvivik.m.customer.event;

/** The policy customers loaded (true) or failed to (false). */
public class EventPolicyCustomerData {
    public final boolean success;

    public EventPolicyCustomerData(boolean success) {
        this.success = success;
    }
}
