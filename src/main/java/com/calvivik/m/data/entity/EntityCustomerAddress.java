package com.calvivik.m.data.entity;

/**
 * An address of a customer (table customer_address).
 */
public class EntityCustomerAddress extends ACustomerInfoItemContent {
}
