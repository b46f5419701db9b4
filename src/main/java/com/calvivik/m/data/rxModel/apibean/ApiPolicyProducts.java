/*
 * Holds one brand's entry in the brand product list as read from an API response: its id, names,
 * small logo, a product count and the products themselves. Only getters exist, so nothing in this
 * class can change a value.
 */
package com.calvivik.m.data.rxModel.apibean;

import com.calvivik.m.data.entity.NewProductInfo;

import java.util.List;

/**
 * A brand with its products, as the brand product list pages them.
 */
public class ApiPolicyProducts {
    private int brandId;
    private String minLogo;
    private String name;
    /**
     * This is its own number; nothing here ties it to the size of productItems.
     */
    private int productCount;
    private String shortName;
    private List<NewProductInfo> productItems;

    public int getBrandId() {
        return brandId;
    }

    public String getMinLogo() {
        return minLogo;
    }

    public String getName() {
        return name;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getShortName() {
        return shortName;
    }

    public List<NewProductInfo> getProductItems() {
        return productItems;
    }
}
