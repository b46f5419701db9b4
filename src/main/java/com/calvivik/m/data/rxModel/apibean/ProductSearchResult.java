package com.calvivik.m.data.rxModel.apibean;

import com.calvivik.m.data.entity.NewProductInfo;

import java.util.List;

/**
 * A page of product search results.
 */
public class ProductSearchResult {
    private List<NewProductInfo> items;

    public List<NewProductInfo> getItems() {
        return items;
    }
}
