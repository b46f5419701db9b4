package com.calvivik.m.customer.entity;

/** A batch delete: the customers as one JSON string, [{"customerId":...}, ...]. */
public class CustomerBatchDelete {
    private String customerBatchDelete;

    public void setCustomerBatchDelete(String customerBatchDelete) {
        this.customerBatchDelete = customerBatchDelete;
    }
}
