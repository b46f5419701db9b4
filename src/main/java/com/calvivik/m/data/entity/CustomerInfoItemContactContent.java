package com.calvivik.m.data.entity;

/**
 * A phone number of a customer (ctype '1').
 */
public class CustomerInfoItemContactContent extends ACustomerInfoItemContent {
}
