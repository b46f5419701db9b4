package com.calvivik.m.customer.net.json;

import com.calvivik.m.proposal_v2.retrofit.ResponseError;

import java.util.List;

/** The answer to a customer change: for a batch delete, the ids deleted. */
public class CustomerCRUDRetJson {
    public ResponseError error;
    public Data data;

    public static class Data {
        public List<String> customerBatchDelete;
    }
}
