package com.calvivik.m.wiki.event;

import com.calvivik.m.data.bean.Brand;

/**
 * A brand picked in the brand filter for the home product list.
 */
public class BrandSelectedEvent {
    public Brand brand;

    public BrandSelectedEvent(Brand brand) {
        this.brand = brand;
    }
}
