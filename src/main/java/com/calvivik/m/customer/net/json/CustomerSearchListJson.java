package com.calvivik.m.customer.net.json;

import com.calvivik.m.customer.entity.CustomerSimple;
import com.calvivik.m.proposal_v2.retrofit.ResponseError;

import java.util.List;

/** The customers a name search found. */
public class CustomerSearchListJson {
    public ResponseError error;
    public List<CustomerSimple> data;
}
