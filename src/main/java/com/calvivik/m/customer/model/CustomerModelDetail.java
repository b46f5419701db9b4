package com.calvivik.m.customer.model;

/**
 * A customer in a statistics list: who, and when (ms) the counted activity happened; type 0 new
 * customers, 1 proposals, 2 contacts.
 */
public class CustomerModelDetail {
    public String customerUuid;
    public String name;
    public String avatarUrl;
    public long time;
    public int type;
}
