package com.calvivik.m.data.entity;

import java.util.Date;

/**
 * A customer's note kept locally (table customer_note); also posted as the event that a note
 * changed.
 */
public class EntityCustomerNote {
    public String uuid;
    public String customerUuid;
    public String description;
    public String typeUuid;
    public String createTime;
    public Date lastUpdateTime;
    public Long lastActiveTime2;
    public Integer ChangeStatus;
}
