package com.calvivik.m.customer.event;

import com.calvivik.m.customer.entity.Attachment;

import java.util.List;

/** The previewed attachments after one was deleted (deleted ones have option -1). */
public class OnAttachDeleteEvent {
    public final List<Attachment> attachments;

    public OnAttachDeleteEvent(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
