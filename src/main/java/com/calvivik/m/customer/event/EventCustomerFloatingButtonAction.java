package com.calvivik.m.customer.event;

/** Asks the customer page for a floating-menu action: 0 attachment, 1 note, 2 proposal, 3 policy. */
public class EventCustomerFloatingButtonAction {
    public final int index;

    public EventCustomerFloatingButtonAction(int index) {
        this.index = index;
    }
}
