package com.calvivik.m.customer.event;

/** Tells the customer's screens that its notes or attachments changed; type 4 is an attachment. */
public class CustomerNoteEvent {
    public final int type;

    public CustomerNoteEvent(int type) {
        this.type = type;
    }
}
