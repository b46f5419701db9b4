/*
 * Carries one brand's header data: its id, logo, names, product count and product list.
 * productCount is set separately from productItems, and nothing here keeps the two in step.
 * BrandHeaderView shows the count in the title but decides whether to show 查看全部 from the size of
 * the list.
 */
package com.calvivik.m.policy.bean;

import com.calvivik.m.data.entity.NewProductInfo;

import java.util.List;

/**
 * The header of a brand in the brand product list: the brand and all its products.
 */
public class BrandProductTitle {
    private int brandId;
    private String minLogo;
    private String name;
    private int productCount;
    private String shortName;
    private String brandName;
    /**
     * Null until setProductItems is called. BrandHeaderView checks for null before it reads the
     * size.
     */
    private List<NewProductInfo> productItems;

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setMinLogo(String minLogo) {
        this.minLogo = minLogo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductItems(List<NewProductInfo> productItems) {
        this.productItems = productItems;
    }

    public List<NewProductInfo> getProductItems() {
        return productItems;
    }
}
