package com.calvivik.m.customer.entity;

/**
 * A customer as lists show it (the server's list rows; the local customer_simple cache).
 */
public class CustomerSimple {
    public String customerId;
    public String name;
    public Integer sex;
    public String tag;
    public String namePrefix;
    public String sortKeyChar;
    public String portraitPath;

    public String getSortKeyChar() {
        return sortKeyChar;
    }
}
