package com.calvivik.m.customer.net.json;

import java.util.List;

/** A customer's note: its text and voice tapes. */
public class CustomerNoteJson {
    public String noteId;
    public String customerId;
    public String description;
    public String createTime;
    public List<CustomerTapeJson> listCustomerNoteTape;
}
