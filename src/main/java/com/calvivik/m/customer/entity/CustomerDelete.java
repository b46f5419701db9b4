package com.calvivik.m.customer.entity;

/** One customer of a batch delete. */
public class CustomerDelete {
    public String customerId;

    public CustomerDelete(String customerId) {
        this.customerId = customerId;
    }
}
