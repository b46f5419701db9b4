package com.calvivik.m.customer.db;

/**
 * A contact with a customer (table customer_interaction): category 4/5 a proposal, 6/8 a contact;
 * updateTime in milliseconds; UserIdentity the agent it belongs to.
 */
public class CustomerInteraction {
    public Long id;
    public String customerUuid;
    public Integer category;
    public Long updateTime;
    public Integer userIdentity;
}
