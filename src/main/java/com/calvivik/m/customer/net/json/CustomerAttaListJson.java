/*
 * Holds the error and data as the server sends them; the attachment list sits one level down,
 * inside data.
 */
package com.calvivik.m.customer.net.json;

import com.calvivik.m.customer.entity.CustomerAtta;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;

import java.util.List;

/** A customer's attachments. */
public class CustomerAttaListJson {
    public ResponseError error;
    public Data data;

    public static class Data {
        public List<CustomerAtta> listCustomerAttachment;
    }
}
