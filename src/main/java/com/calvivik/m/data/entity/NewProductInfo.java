package com.calvivik.m.data.entity;

/**
 * A product as the product lists show it.
 */
public class NewProductInfo {
    public int productId;
    public String productName;
    public String brandShortName;
    public String feature;
}
