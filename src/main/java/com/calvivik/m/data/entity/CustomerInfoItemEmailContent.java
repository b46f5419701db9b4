package com.calvivik.m.data.entity;

/**
 * An email address of a customer (ctype '2').
 */
public class CustomerInfoItemEmailContent extends ACustomerInfoItemContent {
}
