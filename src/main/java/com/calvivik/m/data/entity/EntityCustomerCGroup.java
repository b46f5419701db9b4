package com.calvivik.m.data.entity;

/**
 * A customer's membership of a group (table customer_c_group).
 */
public class EntityCustomerCGroup {
    public String uuid;
    public String customerUUId;
    public String groupUuid;
    public Integer ChangeStatus;
}
