package com.calvivik.m.data.entity;

import java.util.Date;

/**
 * A customer's attachment kept locally (table customer_attachment).
 */
public class EntityCustomerAttachment {
    public String uuid;
    public String customerUUId;
    public Integer ChangeStatus;
    public Date lastUpdateTime;
}
