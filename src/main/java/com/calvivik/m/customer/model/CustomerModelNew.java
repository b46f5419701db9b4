package com.calvivik.m.customer.model;

import java.io.Serializable;

/**
 * A customer row of the customer lists; sortKeyChar is its section letter.
 */
public class CustomerModelNew implements Serializable {
    public String customerUuid;
    public String name;
    public String avatarUrl;
    public Integer sex;
    public String tag;
    public String sortKeyChar;

    public String getCustomerUuid() {
        return customerUuid;
    }
}
