package com.calvivik.m.customer.event;

/** Slides the customer page's floating button in (show) or out. */
public class EventFloatingActionButton {
    public final boolean show;

    public EventFloatingActionButton(boolean show) {
        this.show = show;
    }
}
