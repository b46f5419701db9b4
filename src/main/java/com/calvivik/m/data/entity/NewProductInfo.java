package com.calvivik.m.data.entity;

import java.io.Serializable;

/**
 * A product as the product lists show it.
 */
public class NewProductInfo implements Serializable {
    public int productId;
    public String productName;
    public String brandShortName;
    public String feature;
}
