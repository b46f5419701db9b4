package com.calvivik.m.customer.net.json;

import com.calvivik.m.proposal_v2.retrofit.ResponseError;

/** A note, as the note calls answer. */
public class CustomerNoteDetailJson {
    public ResponseError error;
    public CustomerNoteJson data;
}
