package com.calvivik.m.data.rxModel.apibean;

import com.calvivik.m.data.bean.Brand;

import java.util.List;

/**
 * The brands a product search is limited to.
 */
public class ProductSearchCategory {
    private List<Brand> brandList;

    public List<Brand> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<Brand> brandList) {
        this.brandList = brandList;
    }
}
