package com.calvivik.m.data.entity;

/**
 * One item of a customer's contact information (a customer_contact or customer_address row).
 */
public abstract class ACustomerInfoItemContent {
    public String uuid;
    public String customerUUId;
    /** '1' phone, '2' email, '3' IM. */
    public String ctype;
    public Integer isDefault;
    public String content;
    public Integer ChangeStatus;
}
