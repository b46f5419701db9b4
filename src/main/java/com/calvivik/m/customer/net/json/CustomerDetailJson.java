/*
 * Server answer with a ResponseError in error or the CustomerDetail itself in data.
 */
package com.calvivik.m.customer.net.json;

import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;

/** A customer's details. */
public class CustomerDetailJson {
    public ResponseError error;
    public CustomerDetail data;
}
