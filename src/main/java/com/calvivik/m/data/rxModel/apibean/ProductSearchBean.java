/*
 * Collects a product search's inputs through setters. Only the category can be read back, so in
 * this code the keyword, company and origin can only be written.
 */
package com.calvivik.m.data.rxModel.apibean;

/**
 * A product search: keyword, company, brands and where it is made from.
 */
public class ProductSearchBean {
    private String keyword;
    /**
     * Ints default to 0 when their setter never runs.
     */
    private int companyId;
    private ProductSearchCategory category;
    private int requestFrom;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public ProductSearchCategory getCategory() {
        return category;
    }

    public void setCategory(ProductSearchCategory category) {
        this.category = category;
    }

    public void setRequestFrom(int requestFrom) {
        this.requestFrom = requestFrom;
    }
}
