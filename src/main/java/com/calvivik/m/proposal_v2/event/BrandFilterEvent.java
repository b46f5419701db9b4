package com.calvivik.m.proposal_v2.event;

import com.calvivik.m.data.bean.Brand;

/**
 * A brand picked in the brand filter outside the home page.
 */
public class BrandFilterEvent {
    public Brand brand;

    public BrandFilterEvent(Brand brand) {
        this.brand = brand;
    }
}
