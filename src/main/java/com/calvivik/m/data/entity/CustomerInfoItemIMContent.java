package com.calvivik.m.data.entity;

/**
 * An instant-messaging account of a customer (ctype '3').
 */
public class CustomerInfoItemIMContent extends ACustomerInfoItemContent {
}
