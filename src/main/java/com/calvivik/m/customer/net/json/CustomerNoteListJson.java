/*
 * Unlike the attachments answer, data here is the list of notes itself.
 */
package com.calvivik.m.customer.net.json;

import com.calvivik.m.proposal_v2.retrofit.ResponseError;

import java.util.List;

/** A customer's notes. */
public class CustomerNoteListJson {
    public ResponseError error;
    public List<CustomerNoteJson> data;
}
